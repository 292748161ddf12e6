/* Stand-in for the host platform's receivable bill bean. */
package kd.ebg.note.common.model;

import kd.ebg.note.common.entity.biz.status.PaymentState;
import lombok.Data;

@Data
public class NoteReceivableInfo {

    private String billNo;
    private String subBizType;
    private String noteStatus;
    private String cirStatus;
    private String subRange;
    private String isRefuse;
    private PaymentState paymentState;
    private String paymentCode;
    private String paymentMsg;
}
