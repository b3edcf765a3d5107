package Control;

import javafx.scene.control.Label;
import javafx.scene.image.ImageView;

/**
 * Row of the dashboard's vehicle table, read through getters by name: the PropertyValueFactory
 * names "picture", "id", "name", "model", "regnumber", "fuel_in" and "mileage" resolve them.
 */
public class Vehicles_2 {
    private int id;
    private String name;
    private String model;
    private Label regnumber;
    private ImageView picture;
    private int fuel_in;
    private int mileage;

    public Vehicles_2(int id, String name, String model, Label regnumber,
                      ImageView picture, int fuel_in, int mileage) {
        this.id = id;
        this.name = name;
        this.model = model;
        this.regnumber = regnumber;
        this.picture = picture;
        this.fuel_in = fuel_in;
        this.mileage = mileage;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getModel() {
        return model;
    }

    public Label getRegnumber() {
        return regnumber;
    }

    public ImageView getPicture() {
        return picture;
    }

    public int getFuel_in() {
        return fuel_in;
    }

    public int getMileage() {
        return mileage;
    }

}
