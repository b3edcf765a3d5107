/*
 * Runs the dashboard of a desktop garage app backed by the local SQLite file ever.db. On start it
 * fills three tables with customers, vehicles and invoices. Each load method opens a connection,
 * runs one query, wraps every row in a row object holding styled Labels, "View" buttons or
 * ImageViews, and appends it to an observable list that is then bound to its table. The search
 * buttons rerun the same queries with a LIKE filter. A vehicle-picture pop-up and a schedule
 * pop-up are JFXDialogs shown over StackPanes; in the schedule, the range radio buttons filter
 * unfinished tasks by days from today, and the toggle writes a task's done status. The connection
 * fields and the row lists are shared by all methods, so a list must be cleared through its
 * table's getItems() before it is refilled.
 */
package Control;

import ValraTia.tasks;

import com.jfoenix.controls.JFXButton;
import com.jfoenix.controls.JFXDatePicker;
import com.jfoenix.controls.JFXDialog;
import com.jfoenix.controls.JFXRadioButton;
import com.jfoenix.controls.JFXToggleButton;

import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.StackPane;
import javafx.stage.Modality;
import javafx.stage.Stage;

public class DashboardController implements Initializable {

    /**
     * Holds the rows of table_schedule once one of the schedule queries has bound it. Every
     * schedule query appends to it and relies on table_schedule.getItems().clear() having emptied
     * it first.
     */
    ObservableList<tasks> tasklist = FXCollections.observableArrayList();

    /**
     * Shared by every query method. Each method opens a new connection to ever.db, stores it here
     * and closes it before returning normally; pst and rs are overwritten the same way.
     */
    Connection con = null;
    PreparedStatement pst = null;
    ResultSet rs = null;
    int aqwerty = 1005;
    int abqwerty = 1008;
    @FXML
    private AnchorPane anchorall;
    @FXML
    private TableView<Customers> tablecustomer;
    @FXML
    private TableColumn<Customers, String> colm_count;
    @FXML
    private TableColumn<Customers, String> colm_name;
    @FXML
    private TableColumn<Customers, String> colm_id;
    @FXML
    private TableColumn<Customers, String> colm_phones;
    @FXML
    private TableColumn<Customers, String> colm_email;
    /**
     * Bound to tablecustomer by loadcustomers and loadsearchedcustomers. Both only append, so
     * btnsearchcustomer_click clears the table's items first, which are this same list once it has
     * been bound.
     */
    ObservableList<Customers> customerlist = FXCollections.observableArrayList();
    @FXML
    private TextField txtclient;
    @FXML
    private Button btnsearchcustomer;
    @FXML
    private TextField txtvehicle;
    @FXML
    private Button btnsearch_vehicle;
    @FXML
    private TableView<Vehicles_2> tablevehicle;
    @FXML
    private JFXButton btndatabase;
    @FXML
    private JFXButton btninvoicing;
    @FXML
    private JFXButton btnnotes;
    @FXML
    private Label lbldate;
    @FXML
    private Label lbltime;
    @FXML
    private JFXButton btnschedulecounter;
    @FXML
    private TableColumn<Customers, String> colm_vehiclesindatabase;
    @FXML
    private TableColumn<Customers, String> colm_button_vehicles;
    /**
     * Overwritten for each row that loadcustomers or loadsearchedcustomers reads, so after a load
     * it holds the id of the last row returned.
     */
    int cust_id;
    @FXML
    private TableColumn<Customers, String> colm_title;
    @FXML
    private TableColumn<Vehicles_2, ImageView> colm_picture_vehicle;
    @FXML
    private TableColumn<Vehicles_2, Integer> colm_id_vehicle;
    @FXML
    private TableColumn<Vehicles_2, String> colm_name_vehicle;
    @FXML
    private TableColumn<Vehicles_2, String> colm_model_vehicle;
    @FXML
    private TableColumn<Vehicles_2, Label> colm_regnumber_vehicle;
    @FXML
    private TableColumn<Vehicles_2, Integer> colm_fuel_in_vehicle;
    @FXML
    private TableColumn<Vehicles_2, Integer> colm_mileage_vehicle;
    /**
     * Bound to tablevehicle by loadcars and loadsearchedcars. Each of them clears the table's
     * items before appending, which empties this list once it is bound.
     */
    ObservableList<Vehicles_2> carlist = FXCollections.observableArrayList();
    /**
     * loadinvoices and loadinvoicessearched each clear tableinvoice before refilling this list, so
     * a search replaces the full listing and does not add to it.
     */
    ObservableList<Invoice_body> invoicelist = FXCollections.observableArrayList();
    @FXML
    private StackPane stackpic;
    @FXML
    private JFXDialog picdialog;
    @FXML
    private AnchorPane anchorpic;
    @FXML
    private ImageView imgpic;
    @FXML
    private JFXButton btnclosepic;
    @FXML
    private MenuItem btnviewpicture;
    @FXML
    private MenuItem btndelete;
    @FXML
    private TableView<Invoice_body> tableinvoice;
    @FXML
    private MenuItem btnviewpicture1;
    @FXML
    private MenuItem btndelete1;
    @FXML
    private TableColumn<Invoice_body, Integer> colm_inoice_id;
    @FXML
    private TableColumn<Invoice_body, Label> colm_invoice_owner;
    @FXML
    private TableColumn<Invoice_body, String> colm_invoice_date;
    @FXML
    private TableColumn<Invoice_body, Label> colm_car;
    @FXML
    private TableColumn<Invoice_body, String> colm_regnumber_invoice;
    @FXML
    private TextField txtinvoice;
    @FXML
    private Button btnsearchinvoice;
    @FXML
    private StackPane stack_schedule;
    @FXML
    private JFXDialog dialog_schedule;
    @FXML
    private AnchorPane anchor_schedule;
    @FXML
    private TableView<tasks> table_schedule;
    @FXML
    private TableColumn<tasks, Label> colm_name_schedule;
    @FXML
    private TableColumn<tasks, Label> colm_description_schedule;
    @FXML
    private TableColumn<tasks, String> colm_date_schedule;
    @FXML
    private JFXDatePicker txtdate_forschedule;
    @FXML
    private JFXButton btnclose_schedule;
    @FXML
    private JFXToggleButton btnmarkasdone;
    @FXML
    private JFXRadioButton btnthisweek;
    @FXML
    private JFXRadioButton btnnextweek;
    @FXML
    private JFXRadioButton btnthismonth;

    /**
     * Initializes the controller class.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // One try covers all three loads, so if loadcustomers throws, the vehicle and invoice
        // tables stay empty and the error is only logged. setTimer runs first, so the date and
        // time labels are filled even then.
        try {
            setTimer();
            loadcustomers();
            loadcars();
            loadinvoices();
        } catch (SQLException ex) {
            Logger.getLogger(DashboardController.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Reads the clock once. The labels stay fixed until this runs again, which
     * setTime_mouseentered does on every mouse entry.
     */
    public void setTimer() {
        LocalDate ld = LocalDate.now();
        // Gives a two-digit day, the short month name in the default locale and a four-digit year,
        // joined by dashes.
        DateTimeFormatter dtf = DateTimeFormatter.ofPattern("dd-MMM-yyyy");
        // java.sql.Time keeps whole seconds only, so toString prints 24-hour HH:mm:ss with no
        // fraction.
        Time time = Time.valueOf(LocalTime.now());
        lbldate.setText(dtf.format(ld));
        lbltime.setText(time.toString());
    }

    /**
     * Appends one row per customer name to customerlist without clearing it, so the caller must
     * empty the table first. The comma join with the vehicles condition acts as an inner join, so
     * a customer with no vehicle whose name is non-null is left out. GROUP BY customers.name
     * merges customers who share a name into one row, and SQLite takes cust_id and the other plain
     * columns from one row of each group. Example: three vehicles for one customer, one of them
     * with a null name, gives number_in_database 2.
     */
    public void loadcustomers() throws SQLException {
        String selectcustomers = "SELECT customers.id as cust_id,\n"
                + "       customers.title,\n"
                + "       customers.name,\n"
                + "       customers.occupation,\n"
                + "       customers.id_number,\n"
                + "       customers.phone_1,\n"
                + "       customers.phone_2,\n"
                + "       customers.email,\n"
                + "       count(vehicles.id) as number_in_database \n"
                + "  FROM customers,\n"
                + "       vehicles\n"
                + " WHERE (vehicles.customer_id = customers.id and vehicles.name not NULL) \n"
                + " GROUP BY customers.name\n"
                + " ORDER BY customers.name;\n"
                + ";";
        // A relative path, so the database file is looked up from the process's working directory.
        con = DriverManager.getConnection("jdbc:sqlite:ever.db");
        pst = con.prepareStatement(selectcustomers);
        rs = pst.executeQuery();
        while (rs.next()) {
            int number_in_database = rs.getInt("number_in_database");
            cust_id = rs.getInt("cust_id");
            JFXButton viewcarslist = new JFXButton("View");
            viewcarslist.setStyle("-fx-background-color: #549beb;"
                    + "-fx-text-fill: #ffffff;"
                    + "-fx-font-family: Arial;"
                    + "-fx-font-size: 12;"
                    + "-fx-background-radius: 2;");
            // The handler receives nothing about its row, so every "View" button opens the same
            // view.
            viewcarslist.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    actionbutton();
                }
            });
            viewcarslist.setPrefHeight(20);
            viewcarslist.setPrefWidth(70);

            String phone1 = rs.getString("phone_1");
            String phone2 = rs.getString("phone_2");
            // Java string concatenation turns a null phone into the text "null"; phone_1 "555"
            // with a null phone_2 shows as " 555  ||  null ".
            String phones = " " + phone1 + "  ||  " + phone2 + " ";
            Label cl = new Label(phones);
            cl.setWrapText(true);
            cl.setStyle("-fx-text-fill: #800080;");
            // The arguments are positional and must follow the Customers constructor. The vehicle
            // count is passed as text because its column is typed String.
            customerlist.add(new Customers(
                    rs.getInt("cust_id"),
                    rs.getString("title"),
                    rs.getString("name"),
                    rs.getString("occupation"),
                    rs.getString("id_number"),
                    cl,
                    rs.getString("email"),
                    Integer.toString(number_in_database),
                    viewcarslist));
        }
        con.close();

        // PropertyValueFactory looks up, by reflection for each cell, an xProperty() method and
        // then a getX() getter on Customers, so each string here must match one of those names.
        colm_count.setCellValueFactory(new PropertyValueFactory<Customers, String>("id"));
        colm_title.setCellValueFactory(new PropertyValueFactory<Customers, String>("title"));
        colm_name.setCellValueFactory(new PropertyValueFactory<Customers, String>("name"));
        colm_id.setCellValueFactory(new PropertyValueFactory<Customers, String>("id_number"));
        colm_phones.setCellValueFactory(new PropertyValueFactory<Customers, String>("phones"));
        colm_email.setCellValueFactory(new PropertyValueFactory<Customers, String>("email"));
        colm_vehiclesindatabase.setCellValueFactory(new PropertyValueFactory<Customers, String>("number_of_vehicles_in_database"));
        colm_button_vehicles.setCellValueFactory(new PropertyValueFactory<Customers, String>("view"));
        tablecustomer.setItems(customerlist);

    }

    /**
     * Opens the Newvehicle view as a modal window. A failure to load the FXML or the icon is
     * dropped by the empty catch, and then no window appears.
     */
    public void actionbutton() {
        try {
            FXMLLoader loader = new FXMLLoader(getClass().getResource("/Vehicles/Newvehicle.fxml"));
            Parent root = loader.load();
            Scene scene = new Scene(root);
            Stage window = new Stage();
            window.setScene(scene);
            // A path without a scheme is resolved as a classpath resource. With background loading
            // set to false, the icon loads before the constructor returns.
            Image icon = new Image("/Icons/Pindah.png", false);
            window.getIcons().add(icon);
            window.setResizable(false);
            window.initModality(Modality.APPLICATION_MODAL);
            // Blocks this handler until the window closes; the print below runs only after that.
            window.showAndWait();
            System.out.println("it works well. I mean the button iin the table");

        } catch (Exception e) {
        }
    }

    @FXML
    private void btnsearch_vehicle_click(ActionEvent event) throws SQLException {
        // An empty search box becomes the pattern "%%", which lists every vehicle with a non-null
        // registration number.
        loadsearchedcars();
    }

    @FXML
    private void btndatabase_click(ActionEvent event) {
        // Despite the button's name, this opens the quotation view.
        openmodal("/Quotations/Newquotation.fxml");
    }

    @FXML
    private void btninvoicing_click(ActionEvent event) {
        openmodal("/MelraTo/NewInvoice.fxml");
    }

    /**
     * view is a classpath resource path. If it is missing, getResource returns null, load()
     * throws, the empty catch drops the exception and nothing opens.
     */
    private void openmodal(String view) {
        try {
            FXMLLoader loader = new FXMLLoader(getClass().getResource(view));
            Parent root = loader.load();
            Scene scene = new Scene(root);
            Stage window = new Stage();
            window.setScene(scene);
            Image icon = new Image("/Icons/Pindah.png", false);
            window.getIcons().add(icon);
            window.setResizable(false);
            window.initModality(Modality.APPLICATION_MODAL);
            // show() returns at once, unlike the other dialogs. APPLICATION_MODAL still blocks
            // input to the dashboard until the opened window closes.
            window.show();
            System.out.println("it works well. I mean the button iin the table");

        } catch (Exception e) {
        }
    }

    /**
     * Opens the schedules editor modally and blocks until it closes. The pop-up table is not
     * refreshed afterwards, so new tasks show the next time a range or the counter is clicked.
     */
    @FXML
    private void btnnotes_click(ActionEvent event) {
        try {
            FXMLLoader loader = new FXMLLoader(getClass().getResource("/ValraTia/setTimers.fxml"));
            Parent root = loader.load();
            Scene scene = new Scene(root);
            Stage window = new Stage();
            window.setScene(scene);
            Image icon = new Image("/Icons/Pindah.png", false);
            window.getIcons().add(icon);
            window.setResizable(false);
            window.setTitle("Riverside Garage | Schedules");
            window.initModality(Modality.APPLICATION_MODAL);
            // initOwner must be called before the window is shown. It needs btnschedulecounter to
            // be in a scene already, otherwise getScene() is null and the empty catch drops the
            // error.
            window.initOwner(btnschedulecounter.getScene().getWindow());
            window.showAndWait();
            System.out.println("clicked" + btnschedulecounter.getId());
        } catch (Exception e) {
        }
    }

    /**
     * Shows the schedule pop-up and lists every unfinished task dated today or later. Unlike the
     * range buttons, it selects no radio button, so btnmarkasdone_click will not refresh this
     * listing.
     */
    @FXML
    private void btnschedulecounter_click(ActionEvent event) throws SQLException {
        stack_schedule.setVisible(true);
        // A new dialog is built on each click, and dialog_schedule is reassigned so that
        // btnclose_schedule_click closes the one now showing.
        dialog_schedule = new JFXDialog(stack_schedule, anchor_schedule, JFXDialog.DialogTransition.LEFT);
        // Clicks on the dark overlay do not close the dialog; only btnclose_schedule_click does.
        dialog_schedule.setOverlayClose(false);
        dialog_schedule.show();
        // Empties tasklist once it is bound, because the table's items are that list.
        table_schedule.getItems().clear();
        try {
            // SQLite compares the stored date as text with CURRENT_DATE, which is the UTC date in
            // YYYY-MM-DD form. This only orders correctly if dates are stored in that form, and
            // near midnight the UTC day can differ from the local day shown in lbldate.
            String upcoming = "SELECT id,\n"
                    + "       date,\n"
                    + "       task_name,\n"
                    + "       description,\n"
                    + "       status\n"
                    + "  FROM tasks\n"
                    + " WHERE date >= CURRENT_DATE  AND status = 0; \n"
                    + "   ";
            con = DriverManager.getConnection("jdbc:sqlite:ever.db");
            pst = con.prepareStatement(upcoming);
            rs = pst.executeQuery();
            while (rs.next()) {
                Label title = new Label(rs.getString("task_name"));
                Label description = new Label(rs.getString("description"));
                title.setStyle("-fx-font-family: Segoe UI Light;"
                        + "-fx-font-size: 13;"
                        + "-fx-text-fill: #549beb;");
                title.setWrapText(true);
                description.setStyle("-fx-font-family: Segoe UI Light;"
                        + "-fx-font-size: 13;"
                        + "-fx-text-fill: #5d5d5d;");
                description.setWrapText(true);
                // The arguments are positional for the tasks constructor. status is read as a
                // boolean, so a stored 0 becomes false and any other number becomes true.
                tasklist.add(new tasks(
                        rs.getInt("id"),
                        rs.getString("date"),
                        rs.getString("task_name"),
                        rs.getString("description"),
                        rs.getBoolean("status")));

            }
            con.close();
            // The names must match properties or getters on tasks, as PropertyValueFactory
            // resolves them by reflection for each cell.
            colm_date_schedule.setCellValueFactory(new PropertyValueFactory<tasks, String>("date"));
            colm_description_schedule.setCellValueFactory(new PropertyValueFactory<tasks, Label>("description"));
            colm_name_schedule.setCellValueFactory(new PropertyValueFactory<tasks, Label>("title"));
            table_schedule.setItems(tasklist);
        } catch (Exception e) {
            Logger.getLogger(DashboardController.class.getName()).log(Level.SEVERE, null, e);
        }
    }

    @FXML
    private void setTime_mouseentered(MouseEvent event) {
        // The same clock read as at startup, repeated each time the mouse enters so the time label
        // stays roughly current without a timer thread.
        try {
            setTimer();
        } catch (Exception e) {
        }
    }

    /**
     * Lists vehicles whose registration number contains the text in txtvehicle. The comma join
     * keeps only vehicles whose customer_id matches an existing customer. The owner column is
     * selected but not put into the row.
     */
    public void loadsearchedcars() throws SQLException {
        // Clears through the table because carlist is its items after the first load; without
        // this, results would pile onto the previous listing.
        tablevehicle.getItems().clear();
        String loads = "SELECT vehicles.picture,\n"
                + "       vehicles.id as veh_id,\n"
                + "       vehicles.name as veh_name,\n"
                + "       vehicles.model,\n"
                + "       vehicles.regnumber,\n"
                + "       vehicles.fuel_in,\n"
                + "       vehicles.mileage,\n"
                + "       (customers.name) AS owner\n"
                + "  FROM vehicles,\n"
                + "       customers\n"
                + " WHERE vehicles.customer_id = customers.id    AND    vehicles.regnumber LIKE ?  ";
        con = DriverManager.getConnection("jdbc:sqlite:ever.db");
        pst = con.prepareStatement(loads);
        // The text is bound as a parameter and wrapped in % wildcards. SQLite LIKE ignores ASCII
        // case, so "ka" matches "XKA12", and a % or _ typed by the user also acts as a wildcard.
        pst.setString(1, "%" + txtvehicle.getText() + "%");
        rs = pst.executeQuery();
        while (rs.next()) {
            ImageView picture = null;
            Label regnumber = new Label(rs.getString("regnumber"));
            regnumber.setWrapText(true);
            regnumber.setStyle("-fx-text-fill: #909090;");

            // A SQL NULL picture gives a null stream, and the bundled car.jpg is shown in a 150 by
            // 100 box. Stored pictures get a 100 by 100 box; with preserveRatio on, the image is
            // scaled to fit inside its box without distortion.
            if (rs.getBinaryStream("picture") == null) {
                picture = new ImageView(new Image("/Control/car.jpg"));
                picture.setFitHeight(100);
                picture.setFitWidth(150);
                picture.setPreserveRatio(true);
            } else {
                try {
                    // If the stored bytes cannot be decoded here, the exception is swallowed and
                    // the row is added with a null picture, which leaves an empty cell.
                    picture = new ImageView(new Image(rs.getBinaryStream("picture")));
                    picture.setFitHeight(100);
                    picture.setFitWidth(100);
                    picture.setPreserveRatio(true);
                } catch (Exception e) {
                }
            }

            // The arguments are positional for Vehicles_2; regnumber goes in as the styled Label
            // so the cell shows the grey wrapped text.
            carlist.add(new Vehicles_2(
                    rs.getInt("veh_id"),
                    rs.getString("veh_name"),
                    rs.getString("model"),
                    regnumber,
                    picture,
                    rs.getInt("fuel_in"),
                    rs.getInt("mileage")));
        }
        con.close();
        colm_picture_vehicle.setCellValueFactory(new PropertyValueFactory<Vehicles_2, ImageView>("picture"));
        colm_id_vehicle.setCellValueFactory(new PropertyValueFactory<Vehicles_2, Integer>("id"));
        colm_name_vehicle.setCellValueFactory(new PropertyValueFactory<Vehicles_2, String>("name"));
        colm_model_vehicle.setCellValueFactory(new PropertyValueFactory<Vehicles_2, String>("model"));
        colm_regnumber_vehicle.setCellValueFactory(new PropertyValueFactory<Vehicles_2, Label>("regnumber"));
        colm_fuel_in_vehicle.setCellValueFactory(new PropertyValueFactory<Vehicles_2, Integer>("fuel_in"));
        colm_mileage_vehicle.setCellValueFactory(new PropertyValueFactory<Vehicles_2, Integer>("mileage"));
        tablevehicle.setItems(carlist);
    }

    /**
     * The same as loadsearchedcars without the registration filter. btndelete_click also calls it,
     * so it clears the table first.
     */
    public void loadcars() throws SQLException {
        tablevehicle.getItems().clear();
        String loads = "SELECT vehicles.picture,\n"
                + "       vehicles.id as veh_id,\n"
                + "       vehicles.name as veh_name,\n"
                + "       vehicles.model,\n"
                + "       vehicles.regnumber,\n"
                + "       vehicles.fuel_in,\n"
                + "       vehicles.mileage,\n"
                + "       (customers.name) AS owner\n"
                + "  FROM vehicles,\n"
                + "       customers\n"
                + " WHERE vehicles.customer_id = customers.id;";
        con = DriverManager.getConnection("jdbc:sqlite:ever.db");
        pst = con.prepareStatement(loads);
        rs = pst.executeQuery();
        while (rs.next()) {
            ImageView picture = null;
            Label regnumber = new Label(rs.getString("regnumber"));
            regnumber.setWrapText(true);
            regnumber.setStyle("-fx-text-fill: #909090;");

            if (rs.getBinaryStream("picture") == null) {
                picture = new ImageView(new Image("/Control/car.jpg"));
                picture.setFitHeight(100);
                picture.setFitWidth(150);
                picture.setPreserveRatio(true);
            } else {
                try {
                    picture = new ImageView(new Image(rs.getBinaryStream("picture")));
                    picture.setFitHeight(100);
                    picture.setFitWidth(100);
                    picture.setPreserveRatio(true);
                } catch (Exception e) {
                }
            }

            carlist.add(new Vehicles_2(
                    rs.getInt("veh_id"),
                    rs.getString("veh_name"),
                    rs.getString("model"),
                    regnumber,
                    picture,
                    rs.getInt("fuel_in"),
                    rs.getInt("mileage")));
        }
        con.close();
        colm_picture_vehicle.setCellValueFactory(new PropertyValueFactory<Vehicles_2, ImageView>("picture"));
        colm_id_vehicle.setCellValueFactory(new PropertyValueFactory<Vehicles_2, Integer>("id"));
        colm_name_vehicle.setCellValueFactory(new PropertyValueFactory<Vehicles_2, String>("name"));
        colm_model_vehicle.setCellValueFactory(new PropertyValueFactory<Vehicles_2, String>("model"));
        colm_regnumber_vehicle.setCellValueFactory(new PropertyValueFactory<Vehicles_2, Label>("regnumber"));
        colm_fuel_in_vehicle.setCellValueFactory(new PropertyValueFactory<Vehicles_2, Integer>("fuel_in"));
        colm_mileage_vehicle.setCellValueFactory(new PropertyValueFactory<Vehicles_2, Integer>("mileage"));
        tablevehicle.setItems(carlist);
    }

    /**
     * The three-way comma join keeps only invoices whose owner_id matches a customer and whose
     * car_id matches a vehicle; an invoice with either row missing is not listed.
     */
    public void loadinvoices() throws SQLException {
        tableinvoice.getItems().clear();
        String loadinvoices = "SELECT invoice_heading.id as invoice_id,\n"
                + "       invoice_heading.date,\n"
                + "       invoice_heading.car_id,\n"
                + "       vehicles.name AS veh_name,\n"
                + "           vehicles.regnumber, \n"
                + "       invoice_heading.owner_id,\n"
                + "       customers.name AS owner \n"
                + "  FROM invoice_heading,\n"
                + "       customers,\n"
                + "       vehicles\n"
                + " WHERE customers.id = invoice_heading.owner_id AND \n"
                + "       invoice_heading.car_id = vehicles.id;";
        con = DriverManager.getConnection("jdbc:sqlite:ever.db");
        pst = con.prepareStatement(loadinvoices);
        rs = pst.executeQuery();
        while (rs.next()) {
            Label owner = new Label(rs.getString("owner"));
            owner.setWrapText(true);
            owner.setStyle("-fx-text-fill: #909090;");
            Label car = new Label(rs.getString("veh_name"));
            // The label's width is fixed from the column's width at load time, 5 px narrower so
            // the wrapped text fits. Resizing the column later does not change it until the next
            // load.
            car.setPrefWidth(colm_car.getWidth() - 5.0);
            car.setWrapText(true);
            car.setStyle("-fx-text-fill: #909090;");
            invoicelist.add(new Invoice_body(
                    rs.getInt("invoice_id"),
                    owner,
                    rs.getString("date"),
                    car,
                    rs.getString("regnumber")));
        }
        con.close();
        colm_inoice_id.setCellValueFactory(new PropertyValueFactory<Invoice_body, Integer>("id"));
        colm_invoice_date.setCellValueFactory(new PropertyValueFactory<Invoice_body, String>("date"));
        colm_invoice_owner.setCellValueFactory(new PropertyValueFactory<Invoice_body, Label>("owner"));
        colm_regnumber_invoice.setCellValueFactory(new PropertyValueFactory<Invoice_body, String>("regnumber"));
        colm_car.setCellValueFactory(new PropertyValueFactory<Invoice_body, Label>("car"));
        tableinvoice.setItems(invoicelist);
    }

    /**
     * The same as loadinvoices, but limited to invoices whose vehicle registration contains the
     * text in txtinvoice. An empty box gives "%%", which keeps every invoice with a non-null
     * registration.
     */
    public void loadinvoicessearched() throws SQLException {
        tableinvoice.getItems().clear();
        String loadinvoices = "SELECT invoice_heading.id as invoice_id,\n"
                + "       invoice_heading.date,\n"
                + "       invoice_heading.car_id,\n"
                + "       vehicles.name AS veh_name,\n"
                + "           vehicles.regnumber, \n"
                + "       invoice_heading.owner_id,\n"
                + "       customers.name AS owner \n"
                + "  FROM invoice_heading,\n"
                + "       customers,\n"
                + "       vehicles\n"
                + " WHERE customers.id = invoice_heading.owner_id AND \n"
                + "       invoice_heading.car_id = vehicles.id      AND vehicles.regnumber LIKE ?;";
        con = DriverManager.getConnection("jdbc:sqlite:ever.db");
        pst = con.prepareStatement(loadinvoices);
        // Filters on the car's registration number, not on the owner's name, and with the same
        // case-blind LIKE wildcards as the vehicle search.
        pst.setString(1, "%" + txtinvoice.getText() + "%");
        rs = pst.executeQuery();
        while (rs.next()) {
            Label owner = new Label(rs.getString("owner"));
            owner.setWrapText(true);
            owner.setStyle("-fx-text-fill: #909090;");
            Label car = new Label(rs.getString("veh_name"));
            car.setPrefWidth(colm_car.getWidth() - 5.0);
            car.setWrapText(true);
            car.setStyle("-fx-text-fill: #909090;");
            invoicelist.add(new Invoice_body(
                    rs.getInt("invoice_id"),
                    owner,
                    rs.getString("date"),
                    car,
                    rs.getString("regnumber")));
        }
        con.close();
        colm_inoice_id.setCellValueFactory(new PropertyValueFactory<Invoice_body, Integer>("id"));
        colm_invoice_date.setCellValueFactory(new PropertyValueFactory<Invoice_body, String>("date"));
        colm_invoice_owner.setCellValueFactory(new PropertyValueFactory<Invoice_body, Label>("owner"));
        colm_regnumber_invoice.setCellValueFactory(new PropertyValueFactory<Invoice_body, String>("regnumber"));
        colm_car.setCellValueFactory(new PropertyValueFactory<Invoice_body, Label>("car"));
        tableinvoice.setItems(invoicelist);
    }

    @FXML
    private void btnsearchcustomer_click(ActionEvent event) throws SQLException {
        // Clears before either load because both only append; without it, each search would add
        // rows below the old ones.
        tablecustomer.getItems().clear();
        // Only null or empty text reloads everything. A single space takes the search path with "%
        // %", which matches names containing a space.
        if (txtclient.getText() != null && !txtclient.getText().isEmpty()) {
            loadsearchedcustomers();
        } else {
            loadcustomers();
        }

    }

    /**
     * Lists customers whose name contains the text in txtclient, grouped by name as in
     * loadcustomers. This query has no vehicles.name condition, so vehicles with a null name are
     * counted, and the same customer can show a higher count here than in the full listing.
     */
    public void loadsearchedcustomers() throws SQLException {
        String selectcustomers = "SELECT customers.id as cust_id,\n"
                + "       customers.title,\n"
                + "       customers.name,\n"
                + "       customers.occupation,\n"
                + "       customers.id_number,\n"
                + "       customers.phone_1,\n"
                + "       customers.phone_2,\n"
                + "       customers.email,\n"
                + "       customers.accnumber,\n"
                + "       count(vehicles.id) as number_in_database\n"
                + "  FROM customers,\n"
                + "       vehicles\n"
                + " WHERE vehicles.customer_id = customers.id AND \n"
                + "       customers.name LIKE ?   GROUP BY customers.name ORDER BY customers.name;";
        con = DriverManager.getConnection("jdbc:sqlite:ever.db");
        pst = con.prepareStatement(selectcustomers);
        // Bound as a parameter inside % wildcards, so quotes in the name cannot alter the SQL. The
        // match ignores ASCII case.
        pst.setString(1, "%" + txtclient.getText() + "%");
        rs = pst.executeQuery();
        while (rs.next()) {
            int number_in_database = rs.getInt("number_in_database");
            cust_id = rs.getInt("cust_id");
            JFXButton viewcarslist = new JFXButton("View");
            viewcarslist.setStyle("-fx-background-color: #549beb;"
                    + "-fx-text-fill: #ffffff;"
                    + "-fx-font-family: Arial;"
                    + "-fx-font-size: 12;"
                    + "-fx-background-radius: 2;");
            viewcarslist.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    actionbutton();
                }
            });
            viewcarslist.setPrefHeight(20);
            viewcarslist.setPrefWidth(70);

            String phone1 = rs.getString("phone_1");
            String phone2 = rs.getString("phone_2");
            String phones = " " + phone1 + "  ||  " + phone2 + " ";
            Label cl = new Label(phones);
            cl.setWrapText(true);
            cl.setStyle("-fx-text-fill: #800080;");
            customerlist.add(new Customers(
                    rs.getInt("cust_id"),
                    rs.getString("title"),
                    rs.getString("name"),
                    rs.getString("occupation"),
                    rs.getString("id_number"),
                    cl,
                    rs.getString("email"),
                    Integer.toString(number_in_database),
                    viewcarslist));
        }
        con.close();

        colm_count.setCellValueFactory(new PropertyValueFactory<Customers, String>("id"));
        colm_title.setCellValueFactory(new PropertyValueFactory<Customers, String>("title"));
        colm_name.setCellValueFactory(new PropertyValueFactory<Customers, String>("name"));
        colm_id.setCellValueFactory(new PropertyValueFactory<Customers, String>("id_number"));
        colm_phones.setCellValueFactory(new PropertyValueFactory<Customers, String>("phones"));
        colm_email.setCellValueFactory(new PropertyValueFactory<Customers, String>("email"));
        colm_vehiclesindatabase.setCellValueFactory(new PropertyValueFactory<Customers, String>("number_of_vehicles_in_database"));
        colm_button_vehicles.setCellValueFactory(new PropertyValueFactory<Customers, String>("view"));
        tablecustomer.setItems(customerlist);

    }

    @FXML
    private void btnclosepic_click(ActionEvent event) {
        // Closes the picture dialog, then hides the StackPane it was shown in so that the pane
        // stops covering the dashboard.
        picdialog.close();
        stackpic.setVisible(false);

    }

    /**
     * Reloads the vehicle from the database by the selected row's id rather than using the table
     * thumbnail, so the pop-up shows the full stored image fit inside 500 by 600. With no row
     * selected, getId() throws a NullPointerException.
     */
    @FXML
    private void btnviewpicture_click(ActionEvent event) throws SQLException {
        Vehicles_2 selectedVehicle = tablevehicle.getSelectionModel().getSelectedItem();
        int vehicleId = selectedVehicle.getId();
        System.out.println(vehicleId);
        String selectedimage = "SELECT id,\n"
                + "       name,\n"
                + "       model,\n"
                + "       regnumber,\n"
                + "       picture,\n"
                + "       fuel_in,\n"
                + "       mileage,\n"
                + "       customer_id\n"
                + "  FROM vehicles WHERE  id = ? ;";
        con = DriverManager.getConnection("jdbc:sqlite:ever.db");
        pst = con.prepareStatement(selectedimage);
        pst.setInt(1, vehicleId);
        rs = pst.executeQuery();
        // If no row has this id, for example because it was deleted meanwhile, imgpic keeps its
        // previous image and the dialog below still opens.
        if (rs.next()) {
            if (rs.getBinaryStream("picture") == null) {
                imgpic.setImage(new Image("/Control/car.jpg"));
                imgpic.setPreserveRatio(true);
                imgpic.setFitHeight(600.0);
                imgpic.setFitWidth(500.0);
            } else {
                imgpic.setPreserveRatio(true);
                imgpic.setFitHeight(600.0);
                imgpic.setFitWidth(500.0);
                imgpic.setImage(new Image(rs.getBinaryStream("picture")));
            }
        }
        con.close();
        // The StackPane must be visible before the dialog is shown in it. The dialog is created
        // again on each click so that btnclosepic_click closes the current one.
        stackpic.setVisible(true);
        picdialog = new JFXDialog(stackpic, anchorpic, JFXDialog.DialogTransition.CENTER);
        picdialog.show();
    }

    @FXML
    private void btndelete_click(ActionEvent event) throws SQLException {
        // Requires a selected vehicle row, as btnviewpicture_click does.
        Vehicles_2 selectedVehicle = tablevehicle.getSelectionModel().getSelectedItem();
        con = DriverManager.getConnection("jdbc:sqlite:ever.db");
        pst = con.prepareStatement("DELETE FROM vehicles WHERE id = ?;");
        // A null selection throws here before anything is deleted, and the connection opened above
        // stays open.
        pst.setInt(1, selectedVehicle.getId());
        pst.executeUpdate();
        con.close();
        // Reloads the full vehicle list, so a registration filter that was in effect is dropped
        // after a delete.
        loadcars();
    }

    @FXML
    private void btnsearchinvoice_click(ActionEvent event) throws SQLException {
        // Reruns the invoice query with the current text in txtinvoice; the listing is replaced,
        // not extended.
        loadinvoicessearched();
    }

    @FXML
    private void btnclose_schedule_click(ActionEvent event) {
        // Closes the dialog from the latest btnschedulecounter_click, then hides its StackPane so
        // that the dashboard takes clicks again.
        dialog_schedule.close();
        stack_schedule.setVisible(false);
    }

    /**
     * Saves the toggle's state as the selected task's status, then refreshes the range that is
     * currently chosen.
     */
    @FXML
    private void btnmarkasdone_click(ActionEvent event) throws SQLException {
        // With no task selected, nothing is stored.
        tasks tsk = table_schedule.getSelectionModel().getSelectedItem();
        if (tsk == null) {
            return;
        }
        con = DriverManager.getConnection("jdbc:sqlite:ever.db");
        pst = con.prepareStatement("UPDATE tasks SET status = ? WHERE id = ?;");
        // The state is written as a boolean, which SQLite stores as 1 or 0. Switching the toggle
        // off therefore reopens a task, and it shows again in the next listing.
        pst.setBoolean(1, btnmarkasdone.isSelected());
        pst.setInt(2, tsk.getID());
        pst.executeUpdate();
        con.close();
        // A null event is passed because the range handlers do not read it. If no range is
        // selected, as after the counter button, the table is not refreshed and a task just marked
        // done stays visible.
        if (btnthismonth.isSelected()) {
            btnthismonth_click(null);
        } else if (btnthisweek.isSelected()) {
            btnthisweek_click(null);
        } else if (btnnextweek.isSelected()) {
            btnnextweek_click(null);
        }
    }

    @FXML
    public void btnthisweek_click(ActionEvent event) throws SQLException {
        // The other two radio buttons are cleared by hand, so only one range stays selected;
        // btnmarkasdone_click depends on that to know which listing to refresh.
        btnnextweek.setSelected(false);
        btnthismonth.setSelected(false);
        table_schedule.getItems().clear();
        // Only unfinished tasks (status 0) are listed, as in every range. Each range counts the days
        // from today to the task's YYYY-MM-DD date, so overdue tasks count as this week.
        String thisweek = "SELECT id,\n"
                + "       date,\n"
                + "       task_name,\n"
                + "       description,\n"
                + "       status\n"
                + "  FROM tasks\n"
                + " WHERE (julianday(date) - julianday(CURRENT_DATE)) <= 7 AND status = 0; \n"
                + "   ";
        // julianday returns NULL for a date it cannot parse, so such tasks fail the comparison and
        // never appear in any range.
        con = DriverManager.getConnection("jdbc:sqlite:ever.db");
        pst = con.prepareStatement(thisweek);
        rs = pst.executeQuery();
        while (rs.next()) {
            Label title = new Label(rs.getString("task_name"));
            Label description = new Label(rs.getString("description"));
            title.setStyle("-fx-font-family: Segoe UI Light;"
                    + "-fx-font-size: 13;"
                    + "-fx-text-fill: #549beb;");
            title.setWrapText(true);
            description.setStyle("-fx-font-family: Segoe UI Light;"
                    + "-fx-font-size: 13;"
                    + "-fx-text-fill: #5d5d5d;");
            description.setWrapText(true);
            tasklist.add(new tasks(
                    rs.getInt("id"),
                    rs.getString("date"),
                    rs.getString("task_name"),
                    rs.getString("description"),
                    rs.getBoolean("status")));

        }
        con.close();
        colm_date_schedule.setCellValueFactory(new PropertyValueFactory<tasks, String>("date"));
        colm_description_schedule.setCellValueFactory(new PropertyValueFactory<tasks, Label>("description"));
        colm_name_schedule.setCellValueFactory(new PropertyValueFactory<tasks, Label>("title"));
        table_schedule.setItems(tasklist);
    }

    @FXML
    public void btnnextweek_click(ActionEvent event) throws SQLException {
        // Clears the other two range buttons by hand, as btnthisweek_click does, so that
        // btnmarkasdone_click knows this is the listing to refresh.
        btnthisweek.setSelected(false);
        btnthismonth.setSelected(false);
        table_schedule.getItems().clear();
        // Lists tasks 7 to 14 days ahead, both ends included. A task exactly 7 days out appears in
        // both this week and next week; one 10 days out appears only here and in this month.
        String nextweek = "SELECT id,\n"
                + "       date,\n"
                + "       task_name,\n"
                + "       description,\n"
                + "       status\n"
                + "  FROM tasks\n"
                + " WHERE (julianday(date) - julianday(CURRENT_DATE)) <= 14 AND (julianday(date) - julianday(CURRENT_DATE)) >= 7  AND status = 0; \n"
                + "   ";
        con = DriverManager.getConnection("jdbc:sqlite:ever.db");
        pst = con.prepareStatement(nextweek);
        rs = pst.executeQuery();
        while (rs.next()) {
            Label title = new Label(rs.getString("task_name"));
            Label description = new Label(rs.getString("description"));
            title.setStyle("-fx-font-family: Segoe UI Light;"
                    + "-fx-font-size: 13;"
                    + "-fx-text-fill: #549beb;");
            title.setWrapText(true);
            description.setStyle("-fx-font-family: Segoe UI Light;"
                    + "-fx-font-size: 13;"
                    + "-fx-text-fill: #5d5d5d;");
            description.setWrapText(true);
            tasklist.add(new tasks(
                    rs.getInt("id"),
                    rs.getString("date"),
                    rs.getString("task_name"),
                    rs.getString("description"),
                    rs.getBoolean("status")));

        }
        con.close();
        colm_date_schedule.setCellValueFactory(new PropertyValueFactory<tasks, String>("date"));
        colm_description_schedule.setCellValueFactory(new PropertyValueFactory<tasks, Label>("description"));
        colm_name_schedule.setCellValueFactory(new PropertyValueFactory<tasks, Label>("title"));
        table_schedule.setItems(tasklist);

    }

    @FXML
    public void btnthismonth_click(ActionEvent event) throws SQLException {
        // Clears the other two range buttons by hand, as btnthisweek_click does, so that
        // btnmarkasdone_click knows this is the listing to refresh.
        btnthisweek.setSelected(false);
        btnnextweek.setSelected(false);
        table_schedule.getItems().clear();
        // There is no lower bound, so overdue tasks are listed along with everything up to 30 days
        // ahead. A task 25 days out appears here but not in either weekly range.
        String thismonth = "SELECT id,\n"
                + "       date,\n"
                + "       task_name,\n"
                + "       description,\n"
                + "       status\n"
                + "  FROM tasks\n"
                + " WHERE (julianday(date) - julianday(CURRENT_DATE)) <= 30   AND status = 0; \n"
                + "   ";
        con = DriverManager.getConnection("jdbc:sqlite:ever.db");
        pst = con.prepareStatement(thismonth);
        rs = pst.executeQuery();
        while (rs.next()) {
            Label title = new Label(rs.getString("task_name"));
            Label description = new Label(rs.getString("description"));
            title.setStyle("-fx-font-family: Segoe UI Light;"
                    + "-fx-font-size: 13;"
                    + "-fx-text-fill: #549beb;");
            title.setWrapText(true);
            description.setStyle("-fx-font-family: Segoe UI Light;"
                    + "-fx-font-size: 13;"
                    + "-fx-text-fill: #5d5d5d;");
            description.setWrapText(true);
            tasklist.add(new tasks(
                    rs.getInt("id"),
                    rs.getString("date"),
                    rs.getString("task_name"),
                    rs.getString("description"),
                    rs.getBoolean("status")));

        }
        con.close();
        colm_date_schedule.setCellValueFactory(new PropertyValueFactory<tasks, String>("date"));
        colm_description_schedule.setCellValueFactory(new PropertyValueFactory<tasks, Label>("description"));
        colm_name_schedule.setCellValueFactory(new PropertyValueFactory<tasks, Label>("title"));
        table_schedule.setItems(tasklist);
    }

    @FXML
    private void table_schedule_click(MouseEvent event) {
        // The toggle mirrors the stored status of the clicked task; a click on no row leaves it.
        tasks tsk = table_schedule.getSelectionModel().getSelectedItem();
        // Clicking a row before using the toggle matters: btnmarkasdone_click writes the toggle's
        // state, so a pending task turns it off and switching it on then stores done.
        if (tsk != null) {
            btnmarkasdone.setSelected(tsk.getStatus());
        }
    }

}
