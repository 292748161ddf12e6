/* Stand-in for the host platform's note detail request. */
package kd.ebg.note.common.entity.biz.notedetail;

import lombok.Data;

@Data
public class NoteDetailRequest {

    private NoteDetailRequestBody body;
}
