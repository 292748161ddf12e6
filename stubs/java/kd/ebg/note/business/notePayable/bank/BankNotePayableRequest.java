/* Stand-in for the host platform's payable sync request. */
package kd.ebg.note.business.notePayable.bank;

import java.util.List;

import kd.ebg.note.common.model.NotePayableInfo;
import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class BankNotePayableRequest {

    private List<NotePayableInfo> notePayableInfoList;
}
