/*
 * Turns a device Location into one text field of an address by reverse geocoding it with the
 * platform Geocoder in the default locale. getAddressElement asks for a single match and picks the
 * field named by an AddressCodes constant. I/O or argument errors, empty results and unlisted
 * codes come back as "-" rather than being thrown.
 */
package com.welvarix.trafik.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class AddressHandler {
    public static String TAG = "AddressHandler";

    private Context context;
    private Geocoder geocoder;

    public AddressHandler(Context context) {
        this.context = context;

        geocoder = new Geocoder(context, Locale.getDefault()); // Here, this will use the default language to translate the addresses
    }

    /**
     * Runs the lookup synchronously with a limit of one result, so only the first match is read.
     * The chosen getter's value is returned as it is, so a field the match lacks is not replaced
     * with "-".
     */
    public String getAddressElement(int code, Location location) {
        List<Address> addresses = null;

        try {
            addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
        } catch (IOException ioException) {
            /*
             * Catch network or other I/O problems
             */
            return "-";
        } catch (IllegalArgumentException illegalArgumentException) {
            /*
             * Catch invalid latitude or longitude values
             */
            return "-";
        }

        // A lookup that succeeds but finds nothing gives null or an empty list, and both map to
        // "-" like the caught errors.
        if (addresses == null || addresses.size() == 0) {
            return "-";
        } else {
            Address address = addresses.get(0);

            // Stays "-" only for a code outside AddressCodes, which falls through to the default
            // branch.
            String addressValue = "-";

            switch (code) {
                case AddressCodes.ADMIN_AREA:
                    addressValue = address.getAdminArea();
                    break;
                case AddressCodes.CITY_NAME:
                    addressValue = address.getLocality();
                    break;
                case AddressCodes.COUNTRY_CODE:
                    addressValue = address.getCountryCode();
                    break;
                case AddressCodes.COUNTRY_NAME:
                    addressValue = address.getCountryName();
                    break;
                case AddressCodes.FEATURE_NAME:
                    addressValue = address.getFeatureName();
                    break;
                case AddressCodes.FULL_ADDRESS:
                    addressValue = address.toString();
                    break;
                case AddressCodes.PHONE_NUMBER:
                    addressValue = address.getPhone();
                    break;
                case AddressCodes.POST_CODE:
                    addressValue = address.getPostalCode();
                    break;
                case AddressCodes.PREMISES:
                    addressValue = address.getPremises();
                    break;
                case AddressCodes.STREET_NAME:
                    addressValue = address.getThoroughfare();
                    break;
                case AddressCodes.SUB_ADMIN_AREA:
                    addressValue = address.getSubAdminArea();
                    break;
                case AddressCodes.SUB_THOROUGHFARE:
                    addressValue = address.getSubThoroughfare();
                    break;
                default:
                    break;
            }

            if (code == AddressCodes.FULL_ADDRESS && address.getMaxAddressLineIndex() >= 0) {
                addressValue = address.getAddressLine(0);
            }

            return addressValue;
        }
    }

    /**
     * Selectors for getAddressElement. The twelve values cover 0 to 11 with no repeats, as the
     * switch labels require.
     */
    public static class AddressCodes {
        public static final int STREET_NAME = 9;
        public static final int CITY_NAME = 1;
        public static final int COUNTRY_CODE = 2;
        public static final int COUNTRY_NAME = 3;
        public static final int POST_CODE = 7;
        public static final int FEATURE_NAME = 4;
        public static final int FULL_ADDRESS = 5;

        public static final int ADMIN_AREA = 0;
        public static final int SUB_ADMIN_AREA = 10;
        public static final int SUB_THOROUGHFARE = 11;
        public static final int PREMISES = 8;
        public static final int PHONE_NUMBER = 6;
    }
}
