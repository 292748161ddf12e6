/* Stand-in for the host platform's note detail request to a bank: the account and the request body. */
package kd.ebg.note.business.noteDetail.bank;

import kd.ebg.egf.common.model.acnt.BankAcnt;
import kd.ebg.note.common.entity.biz.notedetail.NoteDetailRequestBody;
import lombok.Data;

@Data
public class BankNoteDetailRequest {

    private BankAcnt acnt;
    private NoteDetailRequestBody body;
}
