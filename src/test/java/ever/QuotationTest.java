/*
 * Tests the quotation view against the MariaDB database named by MARIADB, whose rows persist
 * outside the test run. rows() first calls removeRows, then inserts one customer, vehicle QTS01
 * and quotation 880001 with two lines, and opens the view, keeping its namespace in ns for
 * visible() and table(). removeRows is also the @AfterEach. It deletes only quotation numbers from
 * 880000 up, the two test registrations and the test customer. The tests cover search, preparing
 * and saving a new quotation, and delete.
 */
package ever;

import static org.junit.jupiter.api.Assertions.*;

import Quotations.Quotation;

import java.util.List;
import java.util.Map;

import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.TableView;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class QuotationTest extends Fx {
    /**
     * Set by rows() before each test. visible() and table() read through it, so they only work
     * once the view is open.
     */
    Map<String, Object> ns;

    @BeforeEach
    void rows() throws Exception {
        // Cleaning before the inserts as well as after also clears rows left by a run that stopped
        // before its @AfterEach finished.
        removeRows();
        sql(MARIADB, "INSERT INTO customers (id_number, name, initials, surname, phone1, phone2, phone3, address) VALUES ('Q-1', 'Ann', 'B', 'Cee', '01', '02', '03', '9 Hill')");
        sql(MARIADB, "INSERT INTO vehicles (regnumber, vname, mileage, customers_id_number) VALUES ('QTS01', 'Ford', 500, 'Q-1')");
        sql(MARIADB, "INSERT INTO quotations_address (quote_number, date, vehicles_regnumber, vehicles_model, vehicles_customers_count, vehicles_customers_id_number) VALUES (880001, '2026-01-02', 'QTS01', 'Ranger', 1, 'Q-1')");
        sql(MARIADB, "INSERT INTO quotation_description (Quantity, Description, unitprice, total, quotations_address_quotenumber) VALUES (2, 'Tyre', 50, 100, 880001), (1, 'Valve', 5, 5, 880001)");
        ns = open("/Quotations/Newquotation.fxml");
    }

    @AfterEach
    void removeRows() throws Exception {
        closeAll();
        // Line rows are deleted before their headings, and vehicles before their customer, so each
        // child row goes before the row it refers to.
        sql(MARIADB, "DELETE FROM quotation_description WHERE quotations_address_quotenumber >= 880000");
        sql(MARIADB, "DELETE FROM quotations_address WHERE quote_number >= 880000");
        sql(MARIADB, "DELETE FROM vehicles WHERE regnumber IN ('QTS01', 'QTX09')");
        sql(MARIADB, "DELETE FROM customers WHERE id_number = 'Q-1'");
    }

    boolean visible(String id) {
        return ((Node) ns.get(id)).isVisible();
    }

    @SuppressWarnings("unchecked")
    TableView<Quotation> table() {
        return (TableView<Quotation>) ns.get("quotation_table");
    }

    @Test
    void searchFillsTheHeaderEveryLineAndTheListOrSaysNoResults() throws Exception {
        // A second quotation, 880000, is added for another vehicle of the same customer, with one
        // line. It lets the prefix search return two quotations, and shows that lines are not
        // repeated once per vehicle.
        sql(MARIADB, "INSERT INTO quotations_address (quote_number, date, vehicles_regnumber, vehicles_model, vehicles_customers_count, vehicles_customers_id_number) VALUES (880000, '2026-01-01', 'QTX09', 'Polo', 1, 'Q-1')");
        sql(MARIADB, "INSERT INTO quotation_description (Quantity, Description, unitprice, total, quotations_address_quotenumber) VALUES (1, 'Wiper', 8, 8, 880000)");
        sql(MARIADB, "INSERT INTO vehicles (regnumber, vname, mileage, customers_id_number) VALUES ('QTX09', 'VW', 777, 'Q-1')");
        @SuppressWarnings("unchecked")
        ListView<String> list = (ListView<String>) ns.get("listallinvoices");
        type(ns, "txtsearch", "QTS");
        fire(ns, "btnserach");
        assertEquals("880001", text(ns, "lblinvoicenumber"));
        // The name field joins name, initials and surname with no spaces, and the phone field
        // joins the three numbers the same way.
        assertEquals("AnnBCee", text(ns, "txtname"));
        assertEquals("9 Hill", text(ns, "txtddress"));
        assertEquals("010203", text(ns, "txtphone"));
        assertEquals("Ranger", text(ns, "txtmodel"));
        assertEquals("QTS01", text(ns, "txtregnumber"));
        assertEquals("500", text(ns, "txtmileage"));
        assertEquals("Ford", text(ns, "lblvehiclemake"));
        assertEquals("2026-01-02", text(ns, "txtdate"));
        assertEquals(2, table().getItems().size(), "each line once, though the customer has two vehicles");
        // "Valve" is the second line inserted for 880001, so the table keeps insertion order.
        assertEquals("Valve", table().getItems().get(1).getDescription());
        assertEquals(List.of("#880001 for QTS01"), list.getItems());
        // "QT" matches both quotations, and the list is expected in ascending number order. The
        // header then follows quotation 880000, the first in the list, and its mileage comes from
        // that quotation's own vehicle. The table holds 1 + 2 = 3 lines.
        type(ns, "txtsearch", "QT");
        fire(ns, "btnserach");
        assertEquals(List.of("#880000 for QTX09", "#880001 for QTS01"), list.getItems());
        assertEquals("777", text(ns, "txtmileage"), "the quotation's own vehicle");
        assertEquals(3, table().getItems().size());
        type(ns, "txtsearch", "NOPE");
        fire(ns, "btnserach");
        // A search with no match writes this marker into the name field and empties both the table
        // and the list.
        assertEquals("**no results found**", text(ns, "txtname"));
        assertTrue(table().getItems().isEmpty());
        assertTrue(list.getItems().isEmpty());
    }

    @Test
    void preparedQuotationIsNumberedFilledAndSaved() throws Exception {
        // Prepare shows both entry panes and clears the header fields.
        fire(ns, "btnprepareinvoice");
        assertTrue(visible("pnladdetails") && visible("pnlnewitems"));
        assertEquals("", text(ns, "txtname"));
        // The new number is expected to be one above the seeded 880001. A heading row with that
        // number is written straight away.
        fire(ns, "btnfindinvoicenumber");
        assertEquals("880002", text(ns, "txtinvoicenumberin"));
        assertNotNull(value(MARIADB, "SELECT quote_number FROM quotations_address WHERE quote_number = 880002"));
        type(ns, "txtquantity", "2");
        type(ns, "txtdescription", "Pads");
        type(ns, "txtunitprice", "7.5");
        // With the header fields empty, adding disables the add button and shows both error panes
        // without adding a line. Close panes undoes all three.
        fire(ns, "btnaddtolist");
        assertTrue(((Node) ns.get("btnaddtolist")).isDisabled(), "a header field is empty");
        assertTrue(visible("pnlerror") && visible("pnlerror1"));
        assertTrue(table().getItems().isEmpty());
        fire(ns, "btnclosepanes");
        assertFalse(((Node) ns.get("btnaddtolist")).isDisabled() || visible("pnlerror") || visible("pnlerror1"));
        type(ns, "txtregnumberin", "QTS01");
        type(ns, "txtmodelin", "Ranger");
        type(ns, "txtcustomernumberin", "1");
        type(ns, "txtcustomeridin", "Q-1");
        // A date that is not in year-month-day form makes the store fail: no line appears in the
        // table or the database, and the error panes show again.
        type(ns, "txtdatein", "3 Feb 2026");
        fire(ns, "btnaddtolist");
        assertTrue(table().getItems().isEmpty(), "an item that was not stored leaves the table");
        assertTrue(visible("pnlerror") && visible("pnlerror1"));
        assertNull(value(MARIADB, "SELECT total FROM quotation_description WHERE quotations_address_quotenumber = 880002"));
        fire(ns, "btnclosepanes");
        type(ns, "txtdatein", "2026-02-03");
        fire(ns, "btnaddtolist");
        // 2 × 7.5 = 15.0 is stored as the line total and shown as the subtotal.
        assertEquals(15.0, table().getItems().get(0).getTotal());
        assertEquals(15.0, value(MARIADB, "SELECT total FROM quotation_description WHERE quotations_address_quotenumber = 880002"));
        assertEquals("15.0", text(ns, "txtSubTotal"));
        type(ns, "txtquantity", "1", "txtdescription", "Oil", "txtunitprice", "60");
        // 15.0 + 1 × 60 = 75.0.
        fire(ns, "btnaddtolist");
        assertEquals("75.0", text(ns, "txtSubTotal"), "the sum of the stored line totals");
        // Saving writes the typed registration into heading 880002, hides the details pane, and
        // opens a "Done!" window with the success message.
        fire(ns, "btninvoicesave");
        assertEquals("QTS01", value(MARIADB, "SELECT vehicles_regnumber FROM quotations_address WHERE quote_number = 880002"));
        assertFalse(visible("pnladdetails"));
        Stage done = awaitWindow("Done!");
        assertEquals("Saved successfully.", ((Label) done.getScene().getRoot().lookup(".label")).getText());
    }

    @Test
    void deleteRemovesTheSearchedQuotationAndThePanesClose() throws Exception {
        type(ns, "txtsearch", "QTS01");
        fire(ns, "btnserach");
        // Delete removes the quotation loaded by the search, 880001, and confirms with a "Done!"
        // window.
        fire(ns, "btndeleteinvoice");
        assertNull(value(MARIADB, "SELECT quote_number FROM quotations_address WHERE quote_number = 880001"));
        assertNotNull(awaitWindow("Done!"));
        fire(ns, "btnshowinvoices");
        assertTrue(visible("pnlallinvoices"));
        // The mouse handler of the pane's second child is called with a null event, and it is
        // expected to hide the list pane.
        fx(() -> ((Pane) ns.get("pnlallinvoices")).getChildren().get(1).getOnMouseClicked().handle(null));
        assertFalse(visible("pnlallinvoices"));
        fire(ns, "btnprepareinvoice");
        // Close hides both panes that prepare showed.
        fire(ns, "btnclose");
        assertFalse(visible("pnladdetails") || visible("pnlnewitems"));
    }
}
