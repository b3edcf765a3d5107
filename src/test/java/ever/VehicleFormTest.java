/*
 * Tests the vehicle form from Newvehicle.fxml against MariaDB vehicles and customers tables and a
 * SQLite customers table. Each test starts from customer T-1 and vehicle TST001, whose stored
 * image is a 9-pixel-wide PNG written to a temp file. The form's default picture is 32 pixels
 * wide, so pictureWidth tells a loaded stored image from the default. removeRows runs as the
 * @AfterEach step and also first in @BeforeEach, deleting every TST-prefixed vehicle and customer
 * T-1 so leftovers from an aborted run cannot clash with the seed inserts. choose sets the
 * controller's private file field in place of the file chooser, and findCar types a registration
 * and fires the search field's Find vehicle button.
 */
package ever;

import static org.junit.jupiter.api.Assertions.*;

import Vehicles.NewvehicleController;

import com.jfoenix.controls.JFXDatePicker;
import com.jfoenix.controls.JFXListView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.Map;

import javafx.scene.Node;
import javafx.scene.paint.ImagePattern;
import javafx.scene.shape.Rectangle;
import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class VehicleFormTest extends Fx {
    /**
     * Named nodes of the loaded form, plus its controller under the key "controller".
     */
    Map<String, Object> ns;
    NewvehicleController controller;
    /**
     * One temp PNG serves as both the seeded image and the later chosen picture, so stored bytes
     * can be compared directly with the file.
     */
    File picture;

    @BeforeEach
    void rows() throws Exception {
        removeRows();
        picture = File.createTempFile("car", ".png");
        // A 9 by 4 image; the width of 9 is the value the picture checks expect once a stored
        // image is shown.
        ImageIO.write(new BufferedImage(9, 4, BufferedImage.TYPE_INT_RGB), "png", picture);
        sql(MARIADB, "INSERT INTO customers (id_number, name, initials, surname) VALUES ('T-1', 'Jane', 'J', 'Doe')");
        sql(MARIADB, "INSERT INTO vehicles (regnumber, model, vname, image, fuellevelin, mileage, customers_count, customers_id_number, status) VALUES ('TST001', 'Hilux', 'Toyota', ?, 30, 1200, 4, 'T-1', 'in bay 2')",
                Files.readAllBytes(picture.toPath()));
        ns = open("/Vehicles/Newvehicle.fxml");
        controller = (NewvehicleController) ns.get("controller");
    }

    @AfterEach
    void removeRows() throws Exception {
        closeAll();
        sql(MARIADB, "DELETE FROM vehicles WHERE regnumber LIKE 'TST%'");
        sql(MARIADB, "DELETE FROM customers WHERE id_number = 'T-1'");
    }

    double pictureWidth(String id) {
        // Assumes the rectangle is filled with an ImagePattern and returns its image width, e.g.
        // 32 for the default picture or 9 for the seeded one.
        return ((ImagePattern) ((Rectangle) ns.get(id)).getFill()).getImage().getWidth();
    }

    /** The file chooser can't be driven here, so the test hands the controller its pick. */
    void choose(File file) throws Exception {
        // Throws NoSuchFieldException if the controller's field is no longer named file.
        Field chosen = NewvehicleController.class.getDeclaredField("file");
        chosen.setAccessible(true);
        chosen.set(controller, file);
    }

    void findCar(String regnumber) throws Exception {
        type(ns, "txtsearch_car", regnumber);
        fx(() -> button(ns.get("txtsearch_car"), "Find vehicle").fire());
    }

    @Test
    void formOpensWithTheDefaultPictureTodayAndTheCustomerDialog() throws Exception {
        // 32 is the width of the default picture shown before any vehicle is loaded.
        assertEquals(32, pictureWidth("image"));
        fire(ns, "btntoday");
        assertEquals(LocalDate.now(), ((JFXDatePicker) ns.get("txtdate")).getValue());
        fire(ns, "btncustomerdetails");
        assertTrue(((Node) ns.get("stackPaneCustomerDetails")).isVisible());
        fire(ns, "btnclosepane");
        assertFalse(((Node) ns.get("stackPaneCustomerDetails")).isVisible());
    }

    @Test
    void customerSearchListsRowsReadsTheFirstCustomerAndHidesTheBar() throws Exception {
        sql(SQLITE, "DELETE FROM customers");
        sql(SQLITE, "INSERT INTO customers (id, name) VALUES (5, 'Ruth')");
        fire(ns, "btnsearchcustomer");
        assertEquals(10, ((JFXListView<?>) ns.get("listcustomers")).getItems().size());
        assertEquals("5", text(ns, "txtcustomernumber"));
        assertEquals("", text(ns, "txtfuellevl"));
        assertFalse(((Node) ns.get("progressbar")).isVisible());
        // Renaming the table makes the next search fail, and the finally block restores the name
        // so later tests still find customers.
        sql(SQLITE, "ALTER TABLE customers RENAME TO customers_away");
        try {
            fire(ns, "btnsearchcustomer");
            assertFalse(((Node) ns.get("progressbar")).isVisible(), "a failed search hides the bar too");
        } finally {
            sql(SQLITE, "ALTER TABLE customers_away RENAME TO customers");
        }
    }

    @Test
    void vehicleFoundByRegistrationFillsTheFormAndUpdates() throws Exception {
        findCar("TST001");
        assertEquals("Hilux", text(ns, "txtmodel"));
        assertEquals("30", text(ns, "txtfuellevl"));
        assertEquals("4", text(ns, "txtcustomernumber"));
        assertEquals("T-1", text(ns, "txtcustomerid"));
        assertEquals("Jane | J | Doe", text(ns, "lblcustomername"));
        assertEquals("in bay 2", text(ns, "txtstatus"));
        // The update button's text carries the registration that was loaded.
        assertEquals("Update | TST001", text(ns, "btnupdate"));
        assertEquals(9, pictureWidth("image"));
        type(ns, "txtmodel", "Land Cruiser");
        // Fired later so the test can wait for the success window by its title, hide it, and only
        // then read the row.
        fireLater(ns.get("btnupdate"));
        fx(awaitWindow("Ever | Successfully updated Vehicle Details")::hide);
        assertEquals("Land Cruiser", value(MARIADB, "SELECT model FROM vehicles WHERE regnumber = 'TST001'"));
        // Byte equality with the seed file shows that an update with no newly chosen file keeps
        // the stored image.
        assertArrayEquals(Files.readAllBytes(picture.toPath()), (byte[]) value(MARIADB, "SELECT image FROM vehicles WHERE regnumber = 'TST001'"),
                "with no new image chosen the stored one stays");
        fx(() -> button(ns.get("txtsearch_car"), "Status").fire());
        assertTrue(((Node) ns.get("pnlstatusadd")).isVisible() && ((Node) ns.get("pnlstatusadd1")).isVisible());
        fire(ns, "btnsavestatus");
        assertFalse(((Node) ns.get("pnlstatusadd")).isVisible() || ((Node) ns.get("pnlstatusadd1")).isVisible());
    }

    @Test
    void saveStoresANewVehicleWithOrWithoutAPictureAndAFailureOpensTheBox() throws Exception {
        findCar("TST001");
        // The form still holds TST001's details, so saving under TST004 inserts a new row carrying
        // the same customers_count of 4.
        type(ns, "txtregnumber", "TST004");
        fire(ns, "btnsave");
        assertEquals(4, value(MARIADB, "SELECT customers_count FROM vehicles WHERE regnumber = 'TST004'"));
        // No file was chosen, so no image is stored even though the form is showing TST001's
        // picture.
        assertNull(value(MARIADB, "SELECT image FROM vehicles WHERE regnumber = 'TST004'"));
        findCar("TST004");
        assertEquals(32, pictureWidth("image"), "a vehicle stored with no picture shows the default one");
        assertEquals("Update | TST004", text(ns, "btnupdate"));
        type(ns, "txtregnumber", "TST002");
        choose(picture);
        fire(ns, "btnsave");
        assertEquals(4, value(MARIADB, "SELECT customers_count FROM vehicles WHERE regnumber = 'TST002'"));
        assertArrayEquals(Files.readAllBytes(picture.toPath()), (byte[]) value(MARIADB, "SELECT image FROM vehicles WHERE regnumber = 'TST002'"));
        type(ns, "txtregnumber", "TST003");
        // A non-numeric fuel level makes this save fail, which opens the box titled as below and
        // writes no TST003 row.
        type(ns, "txtfuellevl", "full");
        fireLater(ns.get("btnsave"));
        fx(awaitWindow("Ever | Account already exists")::hide);
        assertNull(value(MARIADB, "SELECT regnumber FROM vehicles WHERE regnumber = 'TST003'"));
    }
}
