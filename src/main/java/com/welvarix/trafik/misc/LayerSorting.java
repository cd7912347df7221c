/*
 * Sorts a layer list in place into ascending sortingOrder.
 */
package com.welvarix.trafik.misc;

import com.welvarix.trafik.model.v2.Layer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class LayerSorting {

    public void sortByOrder(ArrayList<Layer> layers){
        Collections.sort(layers, new LayerSortByOrder());
    }

    public class LayerSortByOrder implements Comparator<Layer> {


        @Override
        public int compare(Layer lhs, Layer rhs) {
            // Compares instead of subtracting, so large or negative orders cannot overflow; equal
            // orders return 0, and Collections.sort keeps their original relative order.
            return lhs.getSortingOrder() > rhs.getSortingOrder() ? +1 : lhs.getSortingOrder() < rhs.getSortingOrder() ? -1 : 0;
        }
    }

}
