/*
 * Two approval sources, home and approve, with no data attached.
 */
package auth;

public enum ApproveSource {
    FROM_HOME,
    FROM_APPROVE
}
