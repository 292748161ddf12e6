/* Stand-in for the host platform's payment states. */
package kd.ebg.note.common.entity.biz.status;

public enum PaymentState {
    SUCCESS, FAIL, SUBMITED, UNKNOWN
}
