package com.renlatia.protrans.ac.manager;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.renlatia.protrans.ac.manager.models.DetailsData;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a shipment's route in the device's map viewer. The "shipment_obj" extra (a DetailsData, null
 * when the details have not loaded) gives the origin, last known location and destination; the
 * points that have coordinates are handed on with an ACTION_VIEW intent and this screen closes.
 */
public class MapsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DetailsData shipment = (DetailsData) getIntent().getSerializableExtra("shipment_obj");
        List<String> points = new ArrayList<>();
        if (shipment != null) {
            addPoint(points, shipment.getOriLat(), shipment.getOriLong());
            addPoint(points, shipment.getLKLLat(), shipment.getLKLLong());
            addPoint(points, shipment.getDestLat(), shipment.getDestLong());
        }

        if (points.isEmpty()) {
            Utilities.showToast(this, "No location to show.");
        } else {
            Uri uri;
            if (points.size() == 1) {
                uri = Uri.parse("geo:" + points.get(0) + "?q=" + points.get(0));
            } else {
                // First point to last, through the last known location when all three are known.
                String url = "https://www.google.com/maps/dir/?api=1&origin=" + points.get(0)
                        + "&destination=" + points.get(points.size() - 1);
                if (points.size() == 3) {
                    url += "&waypoints=" + points.get(1);
                }
                uri = Uri.parse(url);
            }
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (ActivityNotFoundException e) {
                Utilities.showToast(this, "No map application found.");
            }
        }
        finish();
    }

    // Adds "lat,long" when both values are numbers; missing or "null" values are skipped.
    private void addPoint(List<String> points, String lat, String lng) {
        try {
            Double.parseDouble(lat.trim());
            Double.parseDouble(lng.trim());
            points.add(lat.trim() + "," + lng.trim());
        } catch (Exception e) {
            // no coordinates for this point
        }
    }
}
