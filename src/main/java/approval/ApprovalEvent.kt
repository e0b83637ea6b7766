package approval

/** What the user does on the approve screen. */
sealed class ApprovalEvent {
    /** The approve button was pressed (or the request arrived already confirmed). */
    object Confirm : ApprovalEvent()
}
