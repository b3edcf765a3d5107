/*
 * Drives the real dashboard view against a seeded SQLite database. Each test loads the FXML
 * through open, fires its controls through the FX-thread helpers, then checks the table items and
 * the rows left in ever.db. rows() runs before every test: it empties four tables and seeds three
 * customers, three vehicles (the third with a NULL name) and two invoice headings, so every test
 * starts from the same counts. close() hides every window afterwards. The schedule tests insert
 * their own task rows with dates counted from today, so their expected results hold on any day the
 * suite runs.
 */
package ever;

import static org.junit.jupiter.api.Assertions.*;

import Control.Customers;
import Control.Invoice_body;
import Control.Vehicles_2;
import Mains.Main;
import ValraTia.tasks;

import com.jfoenix.controls.JFXToggleButton;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import javafx.scene.Node;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.Label;
import javafx.scene.control.TableView;
import javafx.scene.image.ImageView;
import javafx.scene.shape.Circle;
import javafx.stage.Stage;
import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class DashboardTest extends Fx {

    @BeforeEach
    void rows() throws Exception {
        // The deletes go first so that rows left in the same ever.db by an earlier test or test
        // class cannot change the counts asserted below. InvoiceTest also writes invoice_heading
        // in that file. The tasks table is only emptied here, because each schedule test inserts
        // its own rows.
        for (String table : new String[] {"customers", "vehicles", "invoice_heading", "tasks"}) {
            sql(SQLITE, "DELETE FROM " + table);
        }
        // The third customer owns only the NULL-named vehicle seeded on the next line. The listing
        // test uses this to show that such a customer is left out of the customer table.
        sql(SQLITE, "INSERT INTO customers (id, title, name, id_number, phone_1, email) VALUES (1, 'Mr', 'John Banda', '63-1', '0771', 'j@x'), (2, 'Ms', 'Ruth Moyo', '63-2', '0781', 'r@x'), (3, 'Dr', 'Nameless Car', '63-3', '0791', 'n@x')");
        sql(SQLITE, "INSERT INTO vehicles (id, name, model, regnumber, fuel_in, mileage, customer_id) VALUES (1, 'Corolla', '2010', 'ABC123', 20, 1500, 1), (2, 'Hilux', '2015', 'XYZ789', 40, 900, 2), (3, NULL, '2001', 'NON111', 5, 10, 3)");
        // Heading 1 points at vehicle 1 and heading 2 at vehicle 2 through car_id. The invoice
        // search for "XYZ" therefore expects heading 2 alone, matched through its vehicle's
        // registration.
        sql(SQLITE, "INSERT INTO invoice_heading (id, date, car_id, owner_id, time) VALUES (1, '2026-12-01', 1, 1, '10:00:00'), (2, '2026-12-02', 2, 2, '11:00:00')");
    }

    @AfterEach
    void close() throws Exception {
        // Hiding all windows, including stages shown by open() and any dialogs, keeps awaitWindow
        // in a later test from finding a stale window.
        closeAll();
    }

    @SuppressWarnings("unchecked")
    static <T> TableView<T> table(Map<String, Object> ns, String id) {
        return (TableView<T>) ns.get(id);
    }

    /**
     * The text is set in one FX-thread round trip and the button is fired in the next, so the
     * handler reads the new text. Empty text is passed through unchanged, which the customer
     * search test uses to list everything again.
     */
    static void search(Map<String, Object> ns, String field, String text, String button) throws Exception {
        type(ns, field, text);
        fire(ns, button);
    }

    @Test
    void startShowsLoginAndLoginOpensDashboard() throws Exception {
        // Main.start must run on the FX thread. fx waits for it and rethrows anything it threw;
        // the login window is then polled for by its title.
        fx(() -> {
            new Main().start(new Stage());
            return null;
        });
        Stage login = awaitWindow("Ever - Login");
        assertNotNull(((Circle) login.getScene().lookup("#piclogo")).getFill());
        assertNotNull(login.getScene().lookup("#txtlogin"));
        // The login button is fired without typing into any field, and the dashboard is still
        // expected to open while the login window closes.
        fx(() -> ((ButtonBase) login.getScene().lookup("#btnlogin")).fire());
        Stage dashboard = awaitWindow("Ever-Dashboard");
        assertFalse(login.isShowing());
        assertNotNull(dashboard.getScene().lookup("#tablecustomer"));
    }

    @Test
    void dashboardListsCustomersWithNamedVehiclesVehiclesAndInvoices() throws Exception {
        Map<String, Object> ns = open("/Control/Dashboard.fxml");
        TableView<Customers> customers = table(ns, "tablecustomer");
        assertEquals(2, customers.getItems().size(), "the customer whose only vehicle has no name is left out");
        assertEquals("John Banda", customers.getItems().get(0).getName());
        // The vehicle count comes back as a String: "1" for the first customer, who has one
        // vehicle.
        assertEquals("1", customers.getItems().get(0).getNumber_of_vehicles_in_database());
        TableView<Vehicles_2> vehicles = table(ns, "tablevehicle");
        assertEquals(3, vehicles.getItems().size());
        // The first vehicle has no stored picture, so the 32-pixel width tells the fallback image
        // apart.
        assertEquals(32, vehicles.getItems().get(0).getPicture().getImage().getWidth(), "car.jpg stands in");
        TableView<Invoice_body> invoices = table(ns, "tableinvoice");
        assertEquals(2, invoices.getItems().size());
        assertEquals("2026-12-01", invoices.getItems().get(0).getDate());
        // The date and time labels are only checked for being non-empty, because their text
        // depends on the clock.
        assertFalse(((Label) ns.get("lbldate")).getText().isEmpty());
        assertFalse(((Label) ns.get("lbltime")).getText().isEmpty());
    }

    @Test
    void customerSearchNarrowsByNameAndEmptyTextListsAllAgain() throws Exception {
        Map<String, Object> ns = open("/Control/Dashboard.fxml");
        search(ns, "txtclient", "Ruth", "btnsearchcustomer");
        TableView<Customers> customers = table(ns, "tablecustomer");
        assertEquals(1, customers.getItems().size());
        assertEquals("Ruth Moyo", customers.getItems().get(0).getName());
        // Empty text brings back two customers, not three, so the NULL-name rule also applies to
        // the unfiltered list.
        search(ns, "txtclient", "", "btnsearchcustomer");
        assertEquals(2, customers.getItems().size());
    }

    @Test
    void vehicleSearchNarrowsByRegistration() throws Exception {
        Map<String, Object> ns = open("/Control/Dashboard.fxml");
        // "XYZ" is a prefix of only the second vehicle's registration, so exactly one row is
        // expected.
        search(ns, "txtvehicle", "XYZ", "btnsearch_vehicle");
        TableView<Vehicles_2> vehicles = table(ns, "tablevehicle");
        assertEquals(1, vehicles.getItems().size());
        assertEquals("Hilux", vehicles.getItems().get(0).getName());
    }

    @Test
    void invoiceSearchNarrowsByRegistration() throws Exception {
        Map<String, Object> ns = open("/Control/Dashboard.fxml");
        search(ns, "txtinvoice", "XYZ", "btnsearchinvoice");
        TableView<Invoice_body> invoices = table(ns, "tableinvoice");
        assertEquals(1, invoices.getItems().size());
        assertEquals(2, invoices.getItems().get(0).getId());
    }

    @Test
    void pictureDialogShowsTheSelectedVehiclesOwnPicture() throws Exception {
        // A 7×5 PNG is built in memory and stored as vehicle 2's picture before the view loads. A
        // width of 7 in the dialog then proves it read that row's own bytes and not the 32-pixel
        // fallback.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "png", png);
        sql(SQLITE, "UPDATE vehicles SET picture = ? WHERE id = 2", png.toByteArray());
        Map<String, Object> ns = open("/Control/Dashboard.fxml");
        ImageView imgpic = (ImageView) ns.get("imgpic");
        // Index 1 is the second table row. The other tests show the rows in id order, so this row
        // is vehicle 2.
        fx(() -> table(ns, "tablevehicle").getSelectionModel().select(1));
        fire(ns, "btnviewpicture");
        assertEquals(7, imgpic.getImage().getWidth());
        assertTrue(((Node) ns.get("stackpic")).isVisible());
        fire(ns, "btnclosepic");
        assertFalse(((Node) ns.get("stackpic")).isVisible());
        fx(() -> table(ns, "tablevehicle").getSelectionModel().select(0));
        fire(ns, "btnviewpicture");
        assertEquals(32, imgpic.getImage().getWidth(), "a vehicle with no picture shows car.jpg");
    }

    @Test
    void deleteRemovesTheSelectedVehicle() throws Exception {
        Map<String, Object> ns = open("/Control/Dashboard.fxml");
        TableView<Vehicles_2> vehicles = table(ns, "tablevehicle");
        fx(() -> vehicles.getSelectionModel().select(0));
        fire(ns, "btndelete");
        // Both sides are checked: the database row is gone, and the reloaded table now has vehicle
        // 2 as its first of two rows.
        assertNull(value(SQLITE, "SELECT id FROM vehicles WHERE id = 1"));
        assertEquals(2, vehicles.getItems().size());
        assertEquals(2, vehicles.getItems().get(0).getId());
    }

    @Test
    void scheduleListsUpcomingTasksAndMarkAsDoneStoresTheStatus() throws Exception {
        LocalDate today = LocalDate.now();
        // Task 1 is unfinished and due today, task 2 is unfinished and due yesterday, and task 3
        // is finished and due tomorrow. Only task 1 should be listed. The dates are ISO strings
        // from LocalDate.toString.
        sql(SQLITE, "INSERT INTO tasks (id, date, task_name, description, status) VALUES (1, ?, 'Oil', 'change oil', 0), (2, ?, 'Old', 'past', 0), (3, ?, 'Done', 'finished', 1)",
                today.toString(), today.minusDays(1).toString(), today.plusDays(1).toString());
        Map<String, Object> ns = open("/Control/Dashboard.fxml");
        TableView<tasks> schedule = table(ns, "table_schedule");
        // The schedule table is only filled after this counter button is fired.
        fire(ns, "btnschedulecounter");
        assertEquals(1, schedule.getItems().size(), "unfinished tasks from today on");
        assertEquals("Oil", schedule.getItems().get(0).getTitle());
        // Firing month and then week checks that the range buttons behave as a group: choosing
        // week clears month.
        fire(ns, "btnthismonth");
        fire(ns, "btnthisweek");
        assertFalse(((com.jfoenix.controls.JFXRadioButton) ns.get("btnthismonth")).isSelected());
        JFXToggleButton done = (JFXToggleButton) ns.get("btnmarkasdone");
        // The click handler is called directly with a null event. The toggle is set to true first,
        // so finding it false afterwards proves the handler copied status 0 from the selected task
        // 1.
        fx(() -> {
            schedule.getSelectionModel().select(0);
            done.setSelected(true);
            schedule.getOnMouseClicked().handle(null);
        });
        assertFalse(done.isSelected(), "the toggle follows the clicked task's status");
        fx(() -> {
            schedule.getSelectionModel().clearSelection();
            done.setSelected(true);
            schedule.getOnMouseClicked().handle(null);
        });
        assertTrue(done.isSelected(), "a click on no row leaves the toggle");
        // The toggle is set false, and firing it turns it on. That must store status 1 for the
        // selected task and reload the list without it.
        fx(() -> {
            schedule.getSelectionModel().select(0);
            done.setSelected(false);
        });
        fire(ns, "btnmarkasdone");
        assertEquals(1, value(SQLITE, "SELECT status FROM tasks WHERE id = 1"));
        assertTrue(schedule.getItems().stream().noneMatch(t -> t.getID() == 1));
        fire(ns, "btnclose_schedule");
        assertFalse(((Node) ns.get("stack_schedule")).isVisible());
    }

    @Test
    void rangesCountTheDaysToEachTaskAndLeaveNoConnectionOpen() throws Exception {
        LocalDate today = LocalDate.now();
        // The tasks are due in 3, 10 and 40 days. The week range should hold only the first, next
        // week only the second, and the month range the first two but not the 40-day task.
        sql(SQLITE, "INSERT INTO tasks (date, task_name, description, status) VALUES (?, 'Soon', '', 0), (?, 'NextWeek', '', 0), (?, 'Later', '', 0)",
                today.plusDays(3).toString(), today.plusDays(10).toString(), today.plusDays(40).toString());
        // The count is taken before the view loads. Every load and search afterwards must close
        // its connection for the count of open ever.db files to come back to this number.
        // sqliteHandles reads /proc/self/fd, so this check needs Linux.
        long handles = sqliteHandles();
        Map<String, Object> ns = open("/Control/Dashboard.fxml");
        TableView<tasks> schedule = table(ns, "table_schedule");
        fire(ns, "btnschedulecounter");
        fire(ns, "btnthisweek");
        assertEquals(List.of("Soon"), schedule.getItems().stream().map(tasks::getTitle).toList());
        fire(ns, "btnnextweek");
        assertEquals(List.of("NextWeek"), schedule.getItems().stream().map(tasks::getTitle).toList());
        fire(ns, "btnthismonth");
        assertEquals(List.of("Soon", "NextWeek"), schedule.getItems().stream().map(tasks::getTitle).toList());
        search(ns, "txtvehicle", "XYZ", "btnsearch_vehicle");
        assertEquals(handles, sqliteHandles(), "each load closes its connection");
    }

    @Test
    void viewButtonOpensTheVehicleForm() throws Exception {
        Map<String, Object> ns = open("/Control/Dashboard.fxml");
        TableView<Customers> customers = table(ns, "tablecustomer");
        // fireLater is used instead of fire because this handler opens a modal window and does not
        // return until that window closes, so waiting on the FX thread would hang. The form is
        // found by the fx:id of one of its controls and then hidden.
        fireLater(customers.getItems().get(0).getView());
        Stage form = awaitWindow("txtsearch_car");
        fx(form::hide);
    }

    @Test
    void databaseButtonOpensTheQuotationsWindow() throws Exception {
        Map<String, Object> ns = open("/Control/Dashboard.fxml");
        // awaitWindow finds the quotations window by its search button's fx:id, and that stage is
        // expected to carry exactly one icon.
        fire(ns, "btndatabase");
        assertTrue(awaitWindow("btnserach").getIcons().size() == 1);
    }
}
