/*
 * Holds one quotation line item, with quantity, description, unit price and line total, as a plain
 * bean. The controller's table columns read it through these getters by property name, so renaming
 * a getter breaks the column it feeds.
 */
package Quotations;

public class Quotation {
    //Details to be used for showing/populating the table view

        private int quantity;
        private String description;
        private Double unitprice;
        private Double total;

        /**
         * The total is stored as given and never recomputed from quantity and unit price.
         */
        public Quotation(int quantity, String description, Double unitprice, Double total) {
            this.quantity = quantity;
            this.description = description;
            this.unitprice = unitprice;
            this.total = total;

        }

        public int getQuantity() {
            return quantity;
        }

        public String getDescription() {
            return description;
        }

        public Double getUnitprice() {
            return unitprice;
        }

        public Double getTotal() {
            return total;
        }

        public void setQuantity(int quantity) {
            this.quantity = quantity;
        }


        public void setDescription(String description) {
            this.description = description;
        }


        public void setUnitprice(Double unitprice) {
            this.unitprice = unitprice;
        }


        public void setTotal(Double total) {
            this.total = total;
        }

    }
