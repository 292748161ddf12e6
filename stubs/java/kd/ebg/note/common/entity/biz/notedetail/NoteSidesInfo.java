/* Stand-in for the host platform's endorsement side bean. */
package kd.ebg.note.common.entity.biz.notedetail;

import lombok.Data;

@Data
public class NoteSidesInfo {

    private String businessCode;
    private String initiatorName;
    private String initiatorAcNo;
    private String opponentName;
    private String opponentAcNo;
    private String opponentLORG;
    private String transferFlag;
    private String signDate;
    private String replyCode;
    private String amount;
    private String remark;
    private String resv1;
}
