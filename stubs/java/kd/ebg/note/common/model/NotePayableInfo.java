/* Stand-in for the host platform's payable bill bean. */
package kd.ebg.note.common.model;

import kd.ebg.note.common.entity.biz.status.PaymentState;
import lombok.Data;

@Data
public class NotePayableInfo {

    private String billNo;
    private String subBizType;
    private String autoAccept;
    private String autoReceive;
    private String noteStatus;
    private String cirStatus;
    private String subRange;
    private PaymentState paymentState;
    private String paymentCode;
    private String paymentMsg;
}
