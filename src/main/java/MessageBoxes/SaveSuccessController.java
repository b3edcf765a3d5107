/*
 * FXML controller whose initialize hook is empty, so its view comes entirely from markup.
 */
package MessageBoxes;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.Initializable;

public class SaveSuccessController implements Initializable {

    /**
     * Initializes the controller class.
     */

    @Override
    public void initialize(URL url, ResourceBundle rb) {
    }    
    
}
