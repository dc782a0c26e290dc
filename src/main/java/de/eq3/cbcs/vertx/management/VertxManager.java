package de.eq3.cbcs.vertx.management;

import io.vertx.core.DeploymentOptions;
import io.vertx.core.Vertx;
import io.vertx.core.VertxOptions;
import io.vertx.core.json.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;

/**
 * Owns the Vert.x instance and deploys the verticles staged by class name.
 */
public class VertxManager {
	/** Deployment mode: the verticle runs on the worker thread pool. */
	public static final boolean THREADPOOL = true;

	private final Vertx vertx;
	/**
	 * Kept in step with stagedClassNames: entry i of each list belongs to the same verticle, and
	 * stage always adds to both.
	 */
	private final List<DeploymentOptions> stagedOptions = new ArrayList<DeploymentOptions>();
	private final List<String> stagedClassNames = new ArrayList<String>();

	public VertxManager(VertxOptions options) {
		vertx = Vertx.vertx(options);
	}

	public Vertx getVertxInstance() {
		return vertx;
	}

	public void stage(String className, int instances, boolean worker) {
		stage(className, instances, new JsonObject(), worker);
	}

	public void stage(String className, int instances, JsonObject config, boolean worker) {
		stagedClassNames.add(className);
		// The config reaches each of the instances of the verticle.
		stagedOptions.add(new DeploymentOptions().setInstances(instances).setConfig(config).setWorker(worker));
	}

	/**
	 * Deploys all staged verticles and waits until each one is deployed.
	 *
	 * @throws VertxDeploymentException when a verticle fails to deploy
	 */
	public void performDeployments() throws VertxDeploymentException {
		for (int i = 0; i < stagedClassNames.size(); i++) {
			String className = stagedClassNames.get(i);
			// One future per verticle, completed by the deploy handler with the deployment ID or
			// the failure.
			CompletableFuture<String> deployment = new CompletableFuture<String>();
			vertx.deployVerticle(className, stagedOptions.get(i), result -> {
				if (result.succeeded()) {
					deployment.complete(result.result());
				} else {
					deployment.completeExceptionally(result.cause());
				}
			});
			try {
				// Blocks the calling thread until this verticle is deployed, so verticles deploy
				// one after another in staging order.
				deployment.get();
			} catch (ExecutionException e) {
				// Unwraps the ExecutionException so the cause is the verticle's own failure.
				throw new VertxDeploymentException("Deployment of " + className + " failed", e.getCause());
			} catch (InterruptedException e) {
				// Restores the interrupt flag, which catching InterruptedException cleared, so
				// callers can still see it.
				Thread.currentThread().interrupt();
				throw new VertxDeploymentException("Deployment of " + className + " interrupted", e);
			}
		}
		// Reached only when every deployment succeeded. A throw leaves all staged entries in
		// place, the ones already deployed included.
		stagedClassNames.clear();
		stagedOptions.clear();
	}
}
