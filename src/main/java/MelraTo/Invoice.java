/*
 * Holds one invoice line: quantity, description, unit price and line total. The total is stored as
 * passed and never recomputed, so NewInvoiceController multiplies price by quantity before
 * constructing it. The getter names back the PropertyValueFactory lookups "quantity",
 * "description", "unitprice" and "total", so renaming one empties its table column.
 */
package MelraTo;

public class Invoice {
    private int quantity;
    private String description;
    private Double unitprice;
    private Double total;

    public Invoice(int quantity, String description, Double unitprice, Double total) {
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
