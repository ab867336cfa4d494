package com.selsavio.orders;

import com.selsavio.cordage.util.dbtypes.DBString;

/**
 * Stand-in for the host application's API: a postal address of an order or a ship origin.
 */
public class OrderAddress {
    public static final String FROM_ADDRESS_TYPE = "FROM";

    private final String type;
    private DBString nameFirst = DBString.EMPTY;
    private DBString nameLast = DBString.EMPTY;
    private DBString company = DBString.EMPTY;
    private DBString address1 = DBString.EMPTY;
    private DBString addressApt = DBString.EMPTY;
    private DBString city = DBString.EMPTY;
    private DBString state = DBString.EMPTY;
    private DBString zip = DBString.EMPTY;
    private DBString countryString = DBString.EMPTY;
    private DBString email = DBString.EMPTY;
    private DBString phone = DBString.EMPTY;

    public OrderAddress() {
        this("TO");
    }

    public OrderAddress(String type) {
        this.type = type;
    }

    public String getType() { return type; }
    public DBString getNameFirst() { return nameFirst; }
    public void setNameFirst(DBString nameFirst) { this.nameFirst = nameFirst; }
    public DBString getNameLast() { return nameLast; }
    public void setNameLast(DBString nameLast) { this.nameLast = nameLast; }
    public DBString getCompany() { return company; }
    public void setCompany(DBString company) { this.company = company; }
    public DBString getAddress1() { return address1; }
    public void setAddress1(DBString address1) { this.address1 = address1; }
    public DBString getAddressApt() { return addressApt; }
    public void setAddressApt(DBString addressApt) { this.addressApt = addressApt; }
    public DBString getCity() { return city; }
    public void setCity(DBString city) { this.city = city; }
    public DBString getState() { return state; }
    public void setState(DBString state) { this.state = state; }
    public DBString getZip() { return zip; }
    public void setZip(DBString zip) { this.zip = zip; }
    public DBString getCountryString() { return countryString; }
    public void setCountryString(DBString countryString) { this.countryString = countryString; }
    public DBString getEmail() { return email; }
    public void setEmail(DBString email) { this.email = email; }
    public DBString getPhone() { return phone; }
    public void setPhone(DBString phone) { this.phone = phone; }

    public String toString() {
        return (nameFirst + " " + nameLast).trim() + ", " + address1 + ", " + city + " " + countryString;
    }
}
