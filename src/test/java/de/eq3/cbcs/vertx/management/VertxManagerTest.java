/*
 * Stages one known worker class and one class name that cannot be loaded, and expects
 * performDeployments to throw VertxDeploymentException; the Vert.x instance is closed whether or
 * not it throws.
 */
package de.eq3.cbcs.vertx.management;

import static org.junit.jupiter.api.Assertions.assertThrows;

import io.vertx.core.VertxOptions;

import org.junit.jupiter.api.Test;

class VertxManagerTest {
	@Test
	void aFailedDeploymentThrows() {
		VertxManager vertxManager = new VertxManager(new VertxOptions());
		vertxManager.stage("de.eq3.ccu.server.internal.GroupRequestWorker", 1, VertxManager.THREADPOOL);
		vertxManager.stage("de.eq3.NoSuchWorker", 1, VertxManager.THREADPOOL);
		try {
			assertThrows(VertxDeploymentException.class, vertxManager::performDeployments);
		} finally {
			vertxManager.getVertxInstance().close();
		}
	}
}
