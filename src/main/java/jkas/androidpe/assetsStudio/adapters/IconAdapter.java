/*
 * Lists vector drawable XML files in a RecyclerView, each row showing the icon recoloured for the
 * system theme beside a shortened name, and narrows the list by a case-insensitive match on the
 * file name. The constructor and updateData fill originalList plus a copy in filteredList; the
 * Filter replaces filteredList, which binding and the item count read. A tap runs onItemClick then
 * onClick, which either hands the file straight to the listener or opens a menu whose choice
 * bsmOnClick performs. Every action ends with listener.close(), so setListener must be called
 * before any tap.
 */
package jkas.androidpe.assetsStudio.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import jkas.androidpe.assetsStudio.databinding.AdapterItemBinding;
import jkas.androidpe.project.AndroidModule;
import jkas.androidpe.resourcesUtils.dataInitializer.DataRefManager;
import jkas.androidpe.resourcesUtils.utils.ResCodeUtils;
import jkas.androidpe.resourcesUtils.utils.VectorToSvgConverter;
import jkas.codeUtil.CodeUtil;
import jkas.codeUtil.Files;
import jkas.codeUtil.Images;
import jkas.codeUtil.XmlManager;
import jkas.codeUtil.loggers.IdeLog;

import org.w3c.dom.Element;

public class IconAdapter extends RecyclerView.Adapter<IconAdapter.ViewHolder>
        implements Filterable {

    /**
     * filteredList is what is shown; after an empty filter it is the very originalList object.
     */
    public List<String> originalList, filteredList;
    public Listener listener;
    /**
     * The constructor sets #ffffff for a dark system theme and #000000 otherwise; onBindViewHolder
     * only tests for a leading #f.
     */
    public String color = "#c0c0c0";

    public boolean directSelect = true;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public AdapterItemBinding binding;
        public ViewHolder(AdapterItemBinding binding){
            super(binding.getRoot());
            this.binding = binding;
        }

        /**
         * Leaves binding null; onBindViewHolder needs the binding constructor, which
         * onCreateViewHolder uses.
         */
        public ViewHolder(View view){
            super(view);
        }
    }

    public IconAdapter(Context context, List<String> list, boolean directSelect) {
        color = CodeUtil.isTheSystemThemeDark()?"#ffffff":"#000000";
        this.directSelect = directSelect;
        originalList = list;
        filteredList = new ArrayList<>(list);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with CodeUtil.context, not the parent's context, so that context must already
        // be set.
        AdapterItemBinding binding = AdapterItemBinding.inflate(LayoutInflater.from(CodeUtil.context), parent, false);
        return new ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final String item = filteredList.get(position);
        // A fresh copy named with the current milliseconds is written for each bind, leaving the
        // source file untouched.
        String tempPath = "/data/data/jkas.androidpe/files/tmp/xml/file"+System.currentTimeMillis()+".xml";
        // On a dark theme black color references become white; otherwise white ones become black,
        // so the icon contrasts with the background.
        if (color.startsWith("#f"))
            Files.writeFile(tempPath, Files.readFile(item).replace("\"@android:color/black\"", "\"@android:color/white\""));
        else
            Files.writeFile(tempPath, Files.readFile(item).replace("\"@android:color/white\"", "\"@android:color/black\""));
        ResCodeUtils.setImage(holder.binding.ic, tempPath);
        holder.binding.tv.setText(fixName(Files.getNameWithoutExtFromAbsolutePath(item)));

        holder.binding.rootView.setOnClickListener(v -> onItemClick(item, v));

    }

    /**
     * Drops everything up to the first underscore and removes each "_24": baseline_add_circle_24
     * splits to [baseline, add, circle, 24], rejoins as add_circle_24 and returns add_circle. With
     * no underscore, name stays empty and substring(1) throws StringIndexOutOfBoundsException.
     */
    public final String fixName(String str) {
        String[] strArr = str.split("_");
        String name = "";
        for(int i = 1; i<strArr.length; i++)
            name += "_"+strArr[i];
        name = name.substring(1);

        name = name.replace("_24", "");

        return name;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                FilterResults results = new FilterResults();
                // A null or empty query restores the full list.
                if (charSequence == null || charSequence.length() == 0) {
                    results.values = originalList;
                    results.count = originalList.size();
                } else {
                    String filterPattern = charSequence.toString().toLowerCase();
                    List<String> filteredData = new ArrayList<>();
                    for (String item : originalList) {
                        // Matching uses only the text after the last slash, extension included.
                        String fileName = item.substring(item.lastIndexOf('/')+1);
                        if (fileName.toLowerCase().contains(filterPattern)) {
                            filteredData.add(item);
                        }
                    }
                    results.values = filteredData;
                    results.count = filteredData.size();
                }
                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Filter calls this on the UI thread after performFiltering; the whole list is
                // redrawn.
                filteredList = (List<String>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public int getItemCount() {
        return filteredList.size();
    }

    public final void onItemClick(String item, View v) {
        onClick(v, item);
    }

    /**
     * Carries out the menu choice by item ID; every path, including an unknown ID, returns true to
     * mark the click handled.
     */
    public final boolean bsmOnClick(String xmlName, MenuItem item) {
        if (item.getItemId()==1) {
            // Only the first module in listAndroidModule order that has src/main/res/drawable gets
            // the file; with none, nothing is copied but the listener still closes.
            for (AndroidModule module: DataRefManager.getInstance().listAndroidModule) {
                if (Files.isDirectory(module.getAbsolutePath()+"/src/main/res/drawable")) {
                    // fixName sees the extension here, so baseline_add_24.xml is saved as add.xml.
                    String destinationPath = module.getAbsolutePath()+"/src/main/res/drawable/"+ fixName(Files.getNameFromAbsolutePath(xmlName));
                    try {
                        Files.copyFile(xmlName, destinationPath);
                    }catch (Exception e){
                        IdeLog.e("[IconSelector$IconAdapter]", e.getMessage());
                    }
                    break;
                }
            }
            listener.close();
            return true;
        } else if (item.getItemId()==2) {
            for (AndroidModule module: DataRefManager.getInstance().listAndroidModule) {
                if (Files.isDirectory(module.getAbsolutePath()+"/src/main/res/drawable")) {
                    // Module choice still hinges on res/drawable, but the PNGs go to
                    // drawable-<density> folders, with $TYPE$ replaced per density below.
                    String destinationPath = module.getAbsolutePath()
                            +"/src/main/res/drawable-$TYPE$/"
                            +fixName(Files.getNameWithoutExtFromAbsolutePath(xmlName))+".png";
                    String svgPath = VectorToSvgConverter.convert(xmlName);
                    // Sizes are 1x, 1.5x, 2x, 3x and 4x of 48 px for mdpi through xxxhdpi.
                    Images.saveSvgAsPng(48, 48, svgPath, destinationPath.replace("$TYPE$", "mdpi"));
                    Images.saveSvgAsPng(72, 72, svgPath, destinationPath.replace("$TYPE$", "hdpi"));
                    Images.saveSvgAsPng(96, 96, svgPath, destinationPath.replace("$TYPE$", "xhdpi"));
                    Images.saveSvgAsPng(144, 144, svgPath, destinationPath.replace("$TYPE$", "xxhdpi"));
                    Images.saveSvgAsPng(192, 192, svgPath, destinationPath.replace("$TYPE$", "xxxhdpi"));
                    break;
                }
            }
            listener.close();
            return true;
        } else if (item.getItemId()==3) {
            CodeUtil.copyTextToClipBoard(Files.readFile(xmlName));
            listener.close();
            return true;
        } else if (item.getItemId()==4) {
            XmlManager xm =new XmlManager();
            xm.initializeFromPath(xmlName);
            // Only the first path element's pathData is copied, unlike performOnSelect, which
            // gathers all of them.
            CodeUtil.copyTextToClipBoard(
                    xm.getElement("path", 0)
                            .getAttribute("android:pathData")
            );
            listener.close();
            return true;
        }
        return true;
    }

    public final void onClick(View v, String xmlName) {
        if (directSelect) {
            performOnSelect(xmlName);
            return;
        }
        // The popup needs CodeUtil.context, so a null context becomes an exception first.
        CodeUtil.throwNewExceptionIfContextNull();
        PopupMenu pm = new PopupMenu(CodeUtil.context, v);
        pm.setForceShowIcon(true);
        // IDs 1 to 4 must match the branches in bsmOnClick.
        pm.getMenu().add(0,1,0, "Vector");
        pm.getMenu().add(0,2,0, "Icon png");
        pm.getMenu().add(0,3,0, "copy Vector code");
        pm.getMenu().add(0,4,0, "copy path code");
        pm.setOnMenuItemClickListener((item) -> bsmOnClick(xmlName, item));
        pm.show();
    }

    /* hands the vector file, its code and its path data to the listener */
    public final void performOnSelect(String xmlName) {

        XmlManager xm =new XmlManager();
        xm.initializeFromPath(xmlName);
        ArrayList<String> paths = new ArrayList<>();

        // One pathData entry per path element, in document order.
        for (Element element: xm.getElementsByTagName("path")) {
            paths.add(element.getAttribute("android:pathData"));
        }

        listener.onSelect(xmlName, Files.readFile(xmlName), paths);
        listener.close();

    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Any active filter is dropped: the whole new list shows until filtering runs again.
     */
    public void updateData(List<String> newList) {
        originalList = newList;
        filteredList = new ArrayList<>(newList);
        notifyDataSetChanged();
    }

    public interface Listener {
        void onSelect(String vector, String code, List<String> paths);
        void close();
    }

}
