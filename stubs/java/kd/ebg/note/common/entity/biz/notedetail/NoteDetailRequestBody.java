/* Stand-in for the host platform's note detail request body; queryType is reply, hold or info. */
package kd.ebg.note.common.entity.biz.notedetail;

import lombok.Data;

@Data
public class NoteDetailRequestBody {

    private String queryType;
    private String isNewECDS;
    private String draftType;
    private String noteNo;
    private String subRange;
}
