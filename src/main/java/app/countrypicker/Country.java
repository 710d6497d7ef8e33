package app.countrypicker;

/**
 * A place the country picker offers. id is the value saved as the user's place (0 means unset).
 */
public class Country {
    public final int id;

    public Country(int id) {
        this.id = id;
    }
}
