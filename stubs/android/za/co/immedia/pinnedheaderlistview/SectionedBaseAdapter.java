package za.co.immedia.pinnedheaderlistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Stand-in for the PinnedHeaderListView library (not served by any registry): an adapter whose
 * sections are laid out flat, each as one header row followed by the rows of its items.
 */
public abstract class SectionedBaseAdapter extends BaseAdapter {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    public abstract Object getItem(int section, int position);

    public abstract long getItemId(int section, int position);

    public abstract int getSectionCount();

    public abstract int getCountForSection(int section);

    public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

    public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

    /** The section that holds the flat row. */
    int getSectionForPosition(int flatPosition) {
        int section = 0;
        for (int start = 0, count = getSectionCount(); section < count; section++) {
            start += 1 + getCountForSection(section);
            if (flatPosition < start) {
                break;
            }
        }
        return section;
    }

    /** The flat row's position inside its section, or -1 for the section's header row. */
    int getPositionInSectionForPosition(int flatPosition) {
        int section = getSectionForPosition(flatPosition);
        for (int i = 0; i < section; i++) {
            flatPosition -= 1 + getCountForSection(i);
        }
        return flatPosition - 1;
    }

    @Override
    public int getCount() {
        int count = 0;
        for (int i = 0, sections = getSectionCount(); i < sections; i++) {
            count += 1 + getCountForSection(i);
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        int inSection = getPositionInSectionForPosition(position);
        return inSection < 0 ? null : getItem(getSectionForPosition(position), inSection);
    }

    @Override
    public long getItemId(int position) {
        int inSection = getPositionInSectionForPosition(position);
        return inSection < 0 ? -1 : getItemId(getSectionForPosition(position), inSection);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int section = getSectionForPosition(position);
        int inSection = getPositionInSectionForPosition(position);
        return inSection < 0 ? getSectionHeaderView(section, convertView, parent)
                : getItemView(section, inSection, convertView, parent);
    }

    @Override
    public int getViewTypeCount() {
        // Fixed at two types, with header 0 and item 1. The library adds the counts from the
        // overridable getItemViewTypeCount and getSectionHeaderViewTypeCount, so its subclasses
        // can have several kinds of item or header row.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getPositionInSectionForPosition(position) < 0 ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    /** Header rows cannot be picked. */
    @Override
    public boolean isEnabled(int position) {
        return getPositionInSectionForPosition(position) >= 0;
    }
}
