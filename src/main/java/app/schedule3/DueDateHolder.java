package app.schedule3;

import java.io.Serializable;
import java.util.Date;

/**
 * Serializable holder whose public dueDate is also read through getDueDate.
 */
public class DueDateHolder implements Serializable {

    /**  We store the target due date here. */
    public Date dueDate;

    public Date getDueDate() {
        return dueDate;
    }

   

}  // end class
