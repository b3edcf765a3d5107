/*
 * Holds one quotation line with the same four fields as Invoice: quantity, description, unit price
 * and total. Each value is stored as given through the constructor or setters. The total is never
 * derived from quantity and unit price here, so a caller must keep the three consistent.
 */
package MelraTo;

public class Quotation {
    private int quantity;
    private String description;
    private Double unitprice;
    private Double total;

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
