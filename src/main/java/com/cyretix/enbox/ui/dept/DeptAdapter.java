/*
 * Binds each Department into a list row. It builds the label from a string resource and sends the
 * row's delete and edit taps to an optional DeptCallback. For the default department it hides both
 * actions.
 */
package com.cyretix.enbox.ui.dept;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.cyretix.enbox.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class DeptAdapter extends BaseQuickAdapter<Department, BaseViewHolder> {
    DeptCallback callback;
    public void setCallback(DeptCallback callback) {
        this.callback = callback;
    }

    public DeptAdapter(int layoutResId, List<Department> data) {
        super(layoutResId, data);
    }

    public DeptAdapter(List<Department> data) {
        super(data);
    }

    public DeptAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, Department item) {
        String name = item.getName();
        // The default department is shown under a fixed label instead of its own name, in the
        // label and nowhere else.
        if (item.is_default == true) {
            name = "未分组";
        }
        int staff_counts = item.getStaff_counts();
        // The name and staff count fill the txt_dept_name template in order.
        String fmt = mContext.getString(R.string.txt_dept_name, name, staff_counts);
        TextView dept = helper.getView(R.id.dept_name);
        // The formatted string is parsed as HTML, so markup in the template is rendered as styling
        // rather than shown as text.
        dept.setText(Html.fromHtml(fmt));
        TextView del = helper.getView(R.id.dept_delete);
        TextView edit = helper.getView(R.id.dept_edit);
        // The listener reads callback only when tapped, so a callback set after binding still
        // applies; with none set, taps do nothing.
        del.setOnClickListener(v -> {
            if (callback != null) {
                callback.deleteDept(item);
            }
        });
        edit.setOnClickListener(v -> {
            if (callback != null) {
                callback.editDept(item);
            }
        });
        // Visibility is set in both branches because a recycled row may still be hidden from an
        // earlier default item.
        if (item.is_default == true) {
            del.setVisibility(View.GONE);
            edit.setVisibility(View.GONE);
        } else {
            del.setVisibility(View.VISIBLE);
            edit.setVisibility(View.VISIBLE);
        }
    }
}
