/*
 * Shows tasks from the SQLite file ever.db in a list and lets the user add new ones through a
 * dialog. At start it loads the tasks whose date equals today, and the date picker reloads the
 * list for another day. Both paths run a query into the shared rs field and then call showtasks,
 * which turns each row into a pane. Saving binds the dialog's date as yyyy-MM-dd text, the same
 * form the lookup binds, so a saved task is found under that day. The con, pst and rs fields are
 * replaced on each call, so a query must set rs before showtasks reads it.
 */
package ValraTia;

import com.jfoenix.controls.JFXButton;
import com.jfoenix.controls.JFXDatePicker;
import com.jfoenix.controls.JFXDialog;
import com.jfoenix.controls.JFXListView;
import com.jfoenix.controls.JFXTextArea;
import com.jfoenix.controls.JFXTextField;
import com.jfoenix.controls.JFXToggleButton;

import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.ContentDisplay;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.scene.shape.Circle;

public class SetTimersController implements Initializable {

    @FXML
    private JFXDatePicker txtdate; 
    @FXML
    private Button btnfinddate; 
    @FXML
    private JFXListView<javafx.scene.layout.Pane> listtasks;

    /**
     * Shared by every query method: each opens its own connection into this field and closes it
     * once its rows are read or written.
     */
    Connection con = null;
    PreparedStatement pst = null;
    ResultSet rs = null;

    javafx.scene.control.Label title;

    
    
    @FXML
    private JFXButton btnnewtask;
    @FXML
    private StackPane stacktask;
    @FXML
    private JFXDialog dialodtask;
    @FXML
    private AnchorPane anchortask;
    @FXML
    private JFXToggleButton btnstatus;
    @FXML
    private Button btnsavetask;
    @FXML
    private JFXButton btncancel_save;
    @FXML
    private JFXDatePicker txtdate1;
    @FXML
    private JFXTextField txttaskname;
    @FXML
    private JFXTextArea txttaskdescription;    
    

    
    
    @Override
    public void initialize(URL url, ResourceBundle rb) {

        try {
            labled();

            // An SQLException here is logged, and the list stays empty.
            selecttasks();
        } catch (SQLException ex) {
            Logger.getLogger(SetTimersController.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    public void selecttasks() throws SQLException {
        // BETWEEN CURRENT_DATE AND CURRENT_DATE matches only today. SQLite's CURRENT_DATE is text
        // in yyyy-MM-dd form, so stored dates must use that same form to match.
        String tasks = "SELECT id,\n"
                + "       date,\n"
                + "       task_name,\n"
                + "       description,\n"
                + "       status\n"
                + "  FROM tasks"
                + "  WHERE date BETWEEN CURRENT_DATE AND CURRENT_DATE;";
        con = DriverManager.getConnection("jdbc:sqlite:ever.db");
        pst = con.prepareStatement(tasks);
        rs = pst.executeQuery();
        showtasks();
        // Closed only after showtasks, because the result set can't be read once its connection is
        // closed.
        con.close();
    }

    /**
     * Adds a row to listtasks for each task left in rs.
     */
    private void showtasks() throws SQLException {
        //when we have data returned then the following code is executed
        while (rs.next()) {
            // Each row becomes a 60-high pane. The name label, with a grey dot as its graphic,
            // sits at the top, and the description label sits 40 pixels lower and 10 further in.
            title = new javafx.scene.control.Label(rs.getString("task_name"));
            title.setWrapText(false);
            title.setStyle("-fx-background-color: transparent;-fx-text-fill: #5d5d5d;-fx-background-radius: 1000;-fx-font-family: Leelawadee UI;-fx-font-size: Bold;-fx-font-size: 13;");
            // This later call is the one that holds, so the name wraps within its 300 width.
            title.setWrapText(true);
            title.setPrefHeight(40);
            title.setPrefWidth(300);
            Circle cr = new Circle(5);
            cr.setFill(Color.rgb(195, 195, 195, 1));
            title.setGraphic(cr);
            javafx.scene.control.Label description = new javafx.scene.control.Label(rs.getString("description"));
            description.setStyle("-fx-background-color: transparent;-fx-text-fill: #5d5d5d;-fx-background-radius: 1000;-fx-font-family: Segoe UI Light;-fx-font-size: 13;");
            description.setWrapText(false);
            description.setPrefHeight(20);
            description.setGraphicTextGap(4);
            description.setContentDisplay(ContentDisplay.TOP);
            Pane pane = new Pane();
            // The width follows the list's width at the moment the row is built, less 10.
            pane.setPrefWidth(listtasks.getWidth() - 10);
            pane.setPrefHeight(60);
            pane.getChildren().add(title);
            title.setLayoutX(10);
            title.setLayoutY(0);
            pane.getChildren().add(description);
            description.setLayoutX(20);
            description.setLayoutY(40);
            listtasks.getItems().add(pane);
        }
    }

    public void labled() {
        for (int a = 0; a < 100; a++) {

        }
    }

    @FXML
    private void btnfinddate_click(ActionEvent event) throws SQLException {
        // With no date picked, the list stays as it is.
        if (txtdate.getValue() == null) {
            return;
        }
        con = DriverManager.getConnection("jdbc:sqlite:ever.db");
        pst = con.prepareStatement("SELECT id, date, task_name, description, status FROM tasks WHERE date = ?;");
        // LocalDate.toString gives yyyy-MM-dd, matching the text btnsavetask_click stores, so
        // equality finds that day's tasks.
        pst.setString(1, txtdate.getValue().toString());
        rs = pst.executeQuery();
        // Cleared before reading, so the picked day's tasks replace the ones shown instead of
        // adding to them.
        listtasks.getItems().clear();
        showtasks();
        con.close();
    }

    @FXML
    private void btnstatus_action(ActionEvent event) {
        
    }

    @FXML
    private void btnsavetask_click(ActionEvent event) throws SQLException {

                String insert = "INSERT INTO tasks (\n" +
                "                    \n" +
                "                      date,\n" +
                "                      task_name,\n" +
                "                      description,\n" +
                "                      status\n" +
                "                  )\n" +
                "                  VALUES (\n" +
                "                     \n" +
                "                      ?,\n" +
                "                      ?,\n" +
                "                      ?,\n" +
                "                      ?\n" +
                "                  );";
                // With no date picked, nothing is saved and the typed text stays in place.
                java.time.LocalDate ld = txtdate1.getValue();
                if (ld == null) {
                    return;
                }
        con = DriverManager.getConnection("jdbc:sqlite:ever.db");
        pst = con.prepareStatement(insert);
        
		pst.setString(1, ld.toString());
		pst.setString(2, txttaskname.getText());
		pst.setString(3, txttaskdescription.getText());
		// New tasks always start with status false; the btnstatus toggle isn't read here.
		pst.setBoolean(4, false);	
                pst.executeUpdate();
                con.close();
                // The fields are cleared only after the insert succeeds, and the dialog stays open
                // for the next task. An SQLException leaves the method before this point, so the
                // text stays.
                txttaskdescription.clear();
                txttaskname.clear();
    
    }

    @FXML
    private void btncancel_save_click(ActionEvent event) {
        // Also hides the stack pane, since btnnewtask_click made it visible for the dialog to sit
        // in.
        dialodtask.close();
        stacktask.setVisible(false);
    }

    @FXML
    private void btnnewtask_click(ActionEvent event) {
        stacktask.setVisible(true);
        // A new dialog is built on each click. The false argument turns off closing by clicking
        // the overlay, so the cancel button is the way out.
        dialodtask = new JFXDialog(stacktask,anchortask,JFXDialog.DialogTransition.LEFT, false);
        dialodtask.show();
    }

}
