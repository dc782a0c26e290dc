package de.eq3.lib.groupadministration;

/**
 * A group service of one device family, registered at the GroupAdministrationService.
 */
public interface IGroupService {
}
