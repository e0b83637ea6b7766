/*
 * A two-valued maintenance flag: MAINTENANCE_YES or MAINTENANCE_NO.
 */
package auth;

public enum MaintenanceFlag {
    MAINTENANCE_YES,
    MAINTENANCE_NO
}
