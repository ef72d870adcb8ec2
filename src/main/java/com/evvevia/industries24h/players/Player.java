package com.evvevia.industries24h.players;

/** A player of a players tab, as the tab's url lists them. */
public class Player {
    public String name;
    public String position;
    /**
     * An Integer, so a number missing from the JSON stays null rather than 0.
     */
    public Integer jerseyNumber;
    public String dateOfBirth;
    public String nationality;
    public String contractUntil;
    public String imageUrl;
}
