/* Stand-in for the host platform's bill detail bean. */
package kd.ebg.note.common.entity.biz.notedetail;

import java.util.List;

import lombok.Data;

@Data
public class Detail {

    private String noteNo;
    private String subRange;
    private String noteStatus;
    private String cirStatus;
    private String grdBag;
    private String issueDate;
    private String dueDate;
    private String draftType;
    private String amount;
    private String transferFlag;
    private String drawerAccName;
    private String drawerAccNo;
    private String drawerBankName;
    private String drawerCnapsCode;
    private String payeeAccName;
    private String payeeAccNo;
    private String payeeBankName;
    private String payeeCnapsCode;
    private String acceptorAccName;
    private String acceptorAccNo;
    private String acceptorBankName;
    private String acceptorCnapsCode;
    private List<NoteSidesInfo> noteSidesInfo;
    private String isNoteSidesError;
}
