/*
 * Holds one invoice's summary row: its id, date and registration number as values, and the owner
 * and car as JavaFX Labels. Fields are set through the constructor or setters and returned
 * unchanged, and the date stays a String that is never parsed here.
 */
package Control;

import javafx.scene.control.Label;

public class Invoice_body {

    private int id;
    /**
     * Owner and car are nodes, so their text is read through getText().
     */
    private Label owner;
    private String date;
    private Label car;
    private String regnumber;

    public Invoice_body(int id, Label owner, String date, Label car,
                        String regnumber) {
        this.id = id;
        this.owner = owner;
        this.date = date;
        this.car = car;
        this.regnumber = regnumber;
    }

    public int getId() {
        return id;
    }

    public Label getOwner() {
        return owner;
    }

    public String getDate() {
        return date;
    }

    public Label getCar() {
        return car;
    }

    public String getRegnumber() {
        return regnumber;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setOwner(Label owner) {
        this.owner = owner;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setCar(Label car) {
        this.car = car;
    }

    public void setRegnumber(String regnumber) {
        this.regnumber = regnumber;
    }

}
