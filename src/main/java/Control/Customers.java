/*
 * Holds one customer record as plain mutable fields, with a getter and setter for each. Most
 * fields are text, but the phone list is kept as a Label and the view action as a Button, so those
 * two hold JavaFX nodes rather than values. Nothing here validates or derives anything: each field
 * keeps exactly what the constructor or its setter was given.
 */
package Control;

import javafx.scene.control.Button;
import javafx.scene.control.Label;

public class Customers {
    /**
     * Boxed, but only ever assigned from an int, so the unboxing in getId never meets null.
     */
    private Integer id;
    private String title;
    private String name;
    private String occupation;
    private String id_number;
    /**
     * A node, not a string: reading the phones as text needs getPhones().getText().
     */
    private Label phones;
    private String email;
    /**
     * A count kept as text and stored as given; it is not computed or checked here.
     */
    private String number_of_vehicles_in_database;
    private Button view;

    public Customers(int id, String title, String name, String occupation,
                     String id_number, Label phones, String email, String number_of_vehicles_in_database,
                     Button view) {
        this.id = id;
        this.title = title;
        this.name = name;
        this.occupation = occupation;
        this.id_number = id_number;
        this.phones = phones;
        this.email = email;
        this.number_of_vehicles_in_database = number_of_vehicles_in_database;
        this.view = view;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public String getOccupation() {
        return occupation;
    }

    public String getId_number() {
        return id_number;
    }

    public Label getPhones() {
        return phones;
    }

    public String getEmail() {
        return email;
    }

    public String getNumber_of_vehicles_in_database() {
        return number_of_vehicles_in_database;
    }

    public Button getView() {
        return view;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public void setId_number(String id_number) {
        this.id_number = id_number;
    }

    public void setPhones(Label phones) {
        this.phones = phones;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setNumber_of_vehicles_in_database(String number_of_vehicles_in_database) {
        this.number_of_vehicles_in_database = number_of_vehicles_in_database;
    }

    public void setView(Button view) {
        this.view = view;
    }

}
