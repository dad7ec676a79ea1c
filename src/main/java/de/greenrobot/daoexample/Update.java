package de.greenrobot.daoexample;

/**
 * Entity mapped to table UPDATE_INFO: the time (ms) of a successful fetch of the uploaded-name list.
 */
public class Update {

    private Long id;
    /**
     * Milliseconds in an INTEGER column; null means no time stored.
     */
    private Long date;

    public Update() {
    }

    /**
     * Both values may be null; a null id is assigned on insert.
     */
    public Update(Long id, Long date) {
        this.id = id;
        this.date = date;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getDate() {
        return date;
    }

    public void setDate(Long date) {
        this.date = date;
    }

}
