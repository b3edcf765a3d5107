/*
 * FXML controller with an injected close button. Its click handler, like initialize, has an empty
 * body, so the view's behaviour comes only from its markup.
 */
package MessageBoxes;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;

public class EmptyBoxesController implements Initializable {

    @FXML
    private Button btnclose;

    /**
     * Initializes the controller class.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
    }    

    @FXML
    private void btnclose_click(ActionEvent event) {
    }
    
}
