/*
 * Holds one airport and maps it onto GenericModel's getters: name as title, code on the right,
 * city and country beneath, and the country code as image. Equality and hash use only the code, so
 * a bare new AirportModel("FCO") finds the full entry with indexOf, as ConfigActivityTest does.
 */
package welvidex.com.sostraveller.model;

import java.util.Objects;

/**
 * An airport, identified by its code (fs); two models with the same code are equal.
 */
public class AirportModel extends GenericModel {

    private String fs;
    private String name;
    private String city;
    private String countryCode;
    private String countryName;

    public AirportModel() {
    }

    public AirportModel(String fs) {
        this.fs = fs;
    }

    public String getFs() {
        return fs;
    }

    public void setFs(String fs) {
        this.fs = fs;
    }

    public String getName() {
        return name;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryName() {
        return countryName;
    }

    @Override
    public String getTitle() {
        return name;
    }

    @Override
    public String getTitleRight() {
        return fs;
    }

    @Override
    public String getUnderDescription() {
        // E.g. city "Rome" and country "Italy" give "Rome, Italy"; a null part prints as "null".
        return city + ", " + countryName;
    }

    @Override
    public String getSearchParameter() {
        // Four fields joined by single spaces, so one search string can match code, name, city or
        // country.
        return fs + " " + name + " " + city + " " + countryName;
    }

    @Override
    public String getImage() {
        // The country code, not a URL, unlike AirlineModel's logo.
        return countryCode;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AirportModel && Objects.equals(fs, ((AirportModel) o).fs);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(fs);
    }
}
