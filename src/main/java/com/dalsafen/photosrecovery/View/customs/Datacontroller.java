package com.dalsafen.photosrecovery.View.customs;

import java.util.ArrayList;

/**
 * Holds the WhatsApp files picked for recovery, handed from AlbumDetailsActivity to the recovery
 * service and the progress screen.
 */
public class Datacontroller {
    private static final Datacontroller instance = new Datacontroller();
    public ArrayList<AlbumDetailsList> albumDetailsList = new ArrayList<>();

    public static Datacontroller getInstance() {
        return instance;
    }
}
