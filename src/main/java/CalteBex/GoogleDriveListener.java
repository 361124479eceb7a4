/*
 * Marker interface that adds no members to DriveOperationHook.
 */
package CalteBex;

public interface GoogleDriveListener extends DriveOperationHook
	{
	}
