/*
 * Binds BaseModuleInfo entries to grid cells, each showing the entry name and an icon. The icon is
 * loaded from its URL when one is present; otherwise a bundled drawable is shown. Cells are
 * recycled through a ViewHolder stored in each view's tag, so a reused cell only has its text and
 * image rebound.
 */
package epd.module.Common.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.core.tools.EfunStringUtil;

import epd.module.Common.base.bean.BaseModuleInfo;
import epd.utils.CommonUtil;
import epd.utils.image.ImageManager;

import java.util.ArrayList;

public class BaseModuleGridAdapter extends BaseAdapter {

    ArrayList<BaseModuleInfo> moduleBeens;
    LayoutInflater inflater;
    Context ctx;

    private BaseModuleGridAdapter(){}

    public BaseModuleGridAdapter(ArrayList<BaseModuleInfo> moduleBeens, Context ctx) {
        this.moduleBeens = moduleBeens;
        this.ctx = ctx;
        inflater = LayoutInflater.from(ctx);
    }

    @Override
    public int getCount() {
        return moduleBeens.size();
    }

    @Override
    public Object getItem(int position) {
        return moduleBeens.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            // Inflates with attachToRoot false because the GridView adds the returned cell to
            // itself.
            view = inflater.inflate(EfunResourceUtil.findLayoutIdByName(ctx, "epd_fr_commu_gird_item"), viewGroup, false);
            holder.title = (TextView) view.findViewById(EfunResourceUtil.findViewIdByName(ctx, "txt_commu_grid_item"));
            holder.imageView = (ImageView) view.findViewById(EfunResourceUtil.findViewIdByName(ctx, "img_commu_grid_item"));
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Positions beyond the count wrap around by modulo, e.g. with 4 entries, position 6
        // becomes 2.
        if (position > getCount()) {
            position = position % getCount();
        }
        holder.title.setText(moduleBeens.get(position).getName());
        // A non-empty icon URL is handed to ImageManager; an empty or null one falls back to the
        // bundled function_icon drawable.
        if (EfunStringUtil.isNotEmpty(moduleBeens.get(position).getIcon())) {
            ImageManager.displayImage(moduleBeens.get(position).getIcon(), holder.imageView);
        } else {
            holder.imageView.setImageResource(CommonUtil.getEfunOrQfunDrawableId(ctx, "function_icon"));
        }
        return view;
    }

    /**
     * Caches the two child views so recycled cells skip the findViewById lookups.
     */
    class ViewHolder {
        public TextView title;
        public ImageView imageView;
    }
}
