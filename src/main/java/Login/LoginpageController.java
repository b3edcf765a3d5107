/*
 * Controller for the login screen: on initialize it paints the logo circle with an image from the
 * classpath. The login button handler loads the dashboard FXML into a new fixed-size window with
 * its own icon and title, then closes the window that holds the clicked button.
 */
package Login;

import com.jfoenix.controls.JFXButton;
import com.jfoenix.controls.JFXProgressBar;

import java.net.URL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.PasswordField;
import javafx.scene.image.Image;
import javafx.scene.paint.ImagePattern;
import javafx.scene.shape.Circle;
import javafx.stage.Stage;

public class LoginpageController implements Initializable {


    Connection con = null;

    PreparedStatement pst = null;

    ResultSet rs = null;

    @FXML
    private PasswordField txtlogin;

    int minCode = 1004;

    int maxCode = 1008;

    @FXML
    private JFXProgressBar pgrs;

    @FXML
    private Circle piclogo;

    @FXML
    private JFXButton btnlogin;

    /**
     * Initializes the controller class.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        Image img = new Image("/Login/transnationalauto.jpg");

        // ImagePattern fills the circle's shape with the image, so the logo appears clipped to a
        // circle instead of as a rectangle.
        piclogo.setFill(new ImagePattern(img));
    }

    @FXML
    public void btnlogin_click(ActionEvent event) throws SQLException {

        pgrs.setVisible(true);

        pgrs.setVisible(false);

        try {
            FXMLLoader loader = new FXMLLoader(getClass().getResource("/Control/Dashboard.fxml"));

            Parent root = loader.load();

            Scene scene = new Scene(root);

            // A fresh Stage is opened instead of reusing the login window, which is why the old
            // one is closed further down.
            Stage window = new Stage();

            window.setScene(scene);

            // The false argument loads the icon synchronously, so it is ready before the window is
            // shown.
            Image image = new Image("/Icons/Pindah.png", false);

            window.getIcons().add(image);

            window.setResizable(false);

            window.setTitle("Ever-Dashboard");

            window.show();

            // The login window is reached through the clicked control's scene, and it is closed
            // only after the dashboard is showing, so JavaFX never sees a moment with no open
            // windows and does not exit.
            Stage stager = (Stage) ((Button) event.getSource()).getScene().getWindow();

            stager.close();

            System.out.println("it works well. I mean the button iin the table");
        } catch (Exception e) { }

    }

}
