/* Stand-in for the host platform's receivable sync request. */
package kd.ebg.note.business.noteReceivable.bank;

import java.util.List;

import kd.ebg.note.common.model.NoteReceivableInfo;
import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class BankNoteReceivableRequest {

    private List<NoteReceivableInfo> noteReceivableInfos;
}
