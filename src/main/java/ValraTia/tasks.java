package ValraTia;

/**
 * Row of the dashboard's schedule table. The PropertyValueFactory names "date", "title" and
 * "description" resolve the getters; the task name is shown as the title.
 */
public class tasks {
    private int id;
    private String date;
    private String title;
    private String description;
    private boolean status;

    public tasks(int id, String date, String task_name, String description, boolean status) {
        this.id = id;
        this.date = date;
        this.title = task_name;
        this.description = description;
        this.status = status;
    }

    public int getID() {
        return id;
    }

    public String getDate() {
        return date;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public boolean getStatus() {
        return status;
    }

}
