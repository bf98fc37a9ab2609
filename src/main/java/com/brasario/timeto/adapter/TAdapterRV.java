/*
 * Generic RecyclerView adapter base that keeps a full item list plus a filtered list that is what
 * the screen shows. It inflates one layout for every row and creates holders by reflection.
 * Subclasses supply binding through onBindViewHolderFinal and the match test through isFiltered.
 * addItem, addItems and removeItem each rerun filter with the last query so the shown list follows
 * the full one.
 */
package com.brasario.timeto.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;

import brasario.utils.U;

abstract class TAdapterRV<T, K extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<K> {

    public ArrayList<T> data;
    protected String query;
    /**
     * Item count and bind positions index this list, not data.
     */
    public ArrayList<T> filtered;
    public boolean spatialFilter = false;
    private int layoutRes;

    public TAdapterRV(ArrayList<T> data, int layoutRes, boolean spatialFilter, Context context) {
        this.data = data;
        this.layoutRes = layoutRes;
        this.spatialFilter = spatialFilter;
        filtered = new ArrayList<>();
        filtered.addAll(this.data);
    }

    public TAdapterRV(ArrayList<T> data, int layoutRes) {
        this(data, layoutRes, false, null);
    }


    /**
     * The default keeps nothing, so a subclass that does not override this shows no rows once the
     * query is non-empty or spatialFilter is on.
     */
    protected boolean isFiltered(T item, String query) {
        return false;
    }


    public void filter(String query) {
        this.query = query;

        filtered.clear();
        // Example: data [a, b, c] with query "x" and no isFiltered override leaves filtered empty
        // and getItemCount at 0.
        if (U.isEmpty(query) && !spatialFilter) {
            filtered.addAll(data);
        } else {
            for (T s : data) {
                if (isFiltered(s, query)) {
                    filtered.add(s);
                }
            }
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public K onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(layoutRes, parent, false);

        // Instantiate the holder class given as the subclass's second type argument
        try {
            // Works only when the runtime class directly extends TAdapterRV with concrete type
            // arguments, as AdapterSchedule does; the holder class is argument index 1.
            java.lang.reflect.Type superClass = getClass().getGenericSuperclass();
            ParameterizedType parameterizedType = (ParameterizedType) superClass;
            Class<?> holderClass = (Class<?>) parameterizedType.getActualTypeArguments()[1];

            Constructor constructor = holderClass.getConstructors()[0];
            // Passes null and the view, matching an inner holder class whose leading constructor
            // parameter is the enclosing instance. Any failure is printed and null is returned.
            return (K) constructor.newInstance(null, v);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onBindViewHolder(K holder, final int position) {

        final T item = filtered.get(position);
        onBindViewHolderFinal(item, holder, position);


    }

    abstract void onBindViewHolderFinal(final T item, K holder, final int position);

    @Override
    public int getItemCount() {
        return filtered.size();
    }

    public void addItem(T item) {
        data.add(item);
        notifyDataSetChanged();
        filter(query);
    }

    public void addItems(ArrayList<T> data) {
        this.data.addAll(data);
        notifyDataSetChanged();
        filter(query);
    }


    public void removeItem(T item) {
        // ArrayList.remove(Object) drops only the first element equal to item.
        data.remove(item);
        notifyDataSetChanged();
        filter(query);
    }

}
