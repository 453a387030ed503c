/*
 * Backs the long-post editor's RecyclerView with one flat list: index 0 is the title, and later
 * entries hold either String text or an ImageItem, which getItemViewType maps to title, text and
 * image views. Row views call back through LongFeedEditCallback (onItemChanged, onTextEdited,
 * onItemDeleted, onItemAdded). insertItems splices new items at the cursor, which it finds by
 * scanning the visible children of the LinearLayoutManager, and adds empty text items so images
 * stay apart and the list ends in text. getContentItems, getTextItems and getFullText export
 * copies whose text passes through getTrimmedText, whose result depends on each item's index.
 */
package com.iqiyi.acg.feedpublishcomponent.longfeed.release;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.acg.api.SettingsStore;
import com.iqiyi.acg.feedpublishcomponent.utils.FrameDrawer;
import com.iqiyi.acg.feedpublishcomponent.longfeed.LongFeedEditCallback;
import com.iqiyi.acg.runtime.baseutils.StringCleaner;
import com.iqiyi.dataloader.beans.community.LongFeedItemData;
import com.iqiyi.dataloader.beans.imagepicker.ImageItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LongFeedPublicAdapter extends RecyclerView.Adapter implements LongFeedEditCallback, FrameDrawer.FrameListener{

    /**
     * Plain holder; all binding is done by type-checking holder.itemView in onBindViewHolder.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder
    {
        public ItemViewHolder(View itemView)
        {
            super(itemView);
        }
    }

    private Context context;

    /**
     * Last edited text item and its cursor start, set by onTextEdited and read by handleScroll to
     * put the cursor back after scrolling.
     */
    private int focusedPosition;
    private int selectionOffset;

    /**
     * Position 0 is treated as the title by getItemViewType, getTitle and the export methods, so
     * the title has to stay first.
     */
    List<LongFeedItemData> items;
    RecyclerView recyclerView;

    public LongFeedPublicAdapter(Context context, RecyclerView recyclerView)
    {
        this.context=context;

        this.recyclerView=recyclerView;

        items=new ArrayList<>();

        // With a cached draft the list starts empty and stays so until items are added, for
        // example through appendItems; without one it starts as title plus one empty text item.
        String cacheToPublish = SettingsStore.getInstance(context).getString("cache_list");

        if (TextUtils.isEmpty(cacheToPublish))
        { //没有缓存时添加标题item和第一个文本item
            items.add(new LongFeedItemData(""));
            items.add(new LongFeedItemData(""));
        }
    }

    public int getItemCount()
    {
        return items==null?0:items.size();
    }

    /**
     * Type comes from position first, then from data class: 0 for the title, 1 for any String, 2
     * for anything else, so an entry with null data is bound as an image.
     */
    public int getItemViewType(int position)
    {
        if( position==0 )
        { //Title position
            return 0;
        }
        else
        {
            if( items!=null && position<items.size() )
            {
                Object data = items.get(position).data;
                if ( data instanceof String)
                { //Text item
                    return 1;
                }
                else
                { //Image item
                    return 2;
                }
            }
            else
            {
                // Past the end, the base adapter's default of 0 is returned, the same value as the
                // title type.
                return super.getItemViewType(position);
            }
        }
    }

    public String getTitle()
    {
        if((items==null || items.size()==0) ||
                !(items.get(0).data instanceof String) )
        {
            return null;
        }

        // Cleans a copy for output; the stored title string is left as typed.
        String title = StringCleaner.collapseSpaces( (String)items.get(0).data );

        title = StringCleaner.stripLineBreaks(title,true);
        return title;
    }

    /**
     * Counts raw characters of every String item after the title, spaces and newlines included;
     * images and null entries add nothing. Example: "ab", an image and "c" plus a newline give 2 +
     * 2 = 4.
     */
    @Override
    public int getTotalTextLength()
    {
        if(items==null || items.size() < 2 )
        {
            return 0;
        }

        int length = 0;
        for( int i=1; i<items.size(); i++ )
        {
            LongFeedItemData itemData = items.get(i);

            if( itemData == null )
            {
                continue;
            }

            if( itemData.data instanceof String )
            {
                String text = (String)itemData.data;
                length += TextUtils.isEmpty(text)?0:((String)itemData.data).length();
            }
        }

        return length;
    }

    //过滤空格和换行符后为空的文本不计入长度
    public int getTrimmedTextLength()
    {
        if(items==null || items.size() < 2 )
        {
            return 0;
        }

        int length = 0;
        for( int i=1; i<items.size(); i++ )
        {
            LongFeedItemData itemData = items.get(i);

            if( itemData == null )
            {
                continue;
            }

            if( itemData.data instanceof String )
            {
                String trimmedText = (String)itemData.data;

                if(TextUtils.isEmpty(trimmedText))
                {
                    continue;
                }
                else
                {
                    // Spaces and newlines are removed only to test whether anything else remains;
                    // the length added is the original text's. Example: two spaces, "a" and a
                    // newline add 4, while two spaces and a newline add 0.
                    trimmedText=trimmedText.replace(" ","");

                    trimmedText=trimmedText.replace("","");
                    trimmedText=trimmedText.replace("\n","");

                    length += TextUtils.isEmpty(trimmedText)?0:((String)itemData.data).length();
                }
            }
        }

        return length;
    }

    public int getImageCount()
    {
        if(items==null)
        {
            return 0;
        }

        int count =0;
        for(LongFeedItemData item:items)
        {
            if ( item == null ) continue;

            if ( item.data instanceof ImageItem){
                count += 1;
            }
        }

        return count;
    }

    /**
     * Raw length of the title item; 0 when the list is empty or position 0 holds null or
     * non-String data.
     */
    public int getTitleLength()
    {
        if(items==null || items.size()==0)
        {
            return 0;
        }

        int length=0;

        LongFeedItemData itemData = items.get(0);

        if( itemData == null )
        {
            return 0;
        }

        if( itemData.data instanceof String )
        {
            String title = (String)itemData.data;
            length += TextUtils.isEmpty(title)?0:((String)itemData.data).length();
        }
        return length;
    }

    @Override
    public void setPublishEnabled(boolean enabled)
    {

    }

    /**
     * An empty or null list counts as ending in text, so insertItems then adds no trailing item.
     */
    boolean isLastItemText()
    {
        if( items!=null && items.size()>0 )
        {
            if( items.get(items.size()-1).data instanceof String )
            {
                return true;
            }
            else
            {
                return false;
            }
        }
        else
        {
            return true;
        }
    }

    public void insertItems(List<LongFeedItemData> itemData)
    {
        if(itemData==null || itemData.size()==0)
        {
            return;
        }

        // The branches below handle -1 (title focused), 0 and 1 (1 is also returned when no
        // focused view is visible); any other value inserts nothing, but the trailing-text check,
        // hint reset and refresh still run.
        int focusState=getFocusState();

        // Index of the focused text view, 1 when the title is focused, 0 when nothing visible is
        // focused.
        int focusedItemPosition = getFocusedPosition();

        //前后两个item是否为文本item
        boolean previousIsText=false;
        boolean nextIsText=false;

        int previousItemPosition = focusedItemPosition-1;
        // The check requires an index above 0 so the title at 0 never counts as the previous text.
        if( previousItemPosition>0
                && items.get(previousItemPosition)!=null
                && items.get(previousItemPosition).data!=null
                && items.get(previousItemPosition).data instanceof String)
        {
            previousIsText=true;
        }
        int nextItemPosition= focusedItemPosition + 1;
        if( nextItemPosition < items.size()
                && items.get(nextItemPosition)!=null
                && items.get(nextItemPosition).data!=null
                && items.get(nextItemPosition).data instanceof String)
        {
            nextIsText=true;
        }

        // ensureTextSeparation changes and returns the same list; a one-element list comes back
        // untouched.
        List<LongFeedItemData> addedItems = ensureTextSeparation(itemData);
        if(focusState==-1)
        { //Title item has focus.

            // With the title focused, getFocusedPosition yields 1, so previousItemPosition is 0
            // and this block always runs. Example: [title, "abc"] plus one image becomes [title,
            // empty text, image, "abc"], and the scroll target is 3.
            if(previousIsText==false)
            {
                items.add(focusedItemPosition,new LongFeedItemData(""));
                focusedItemPosition=nextItemPosition; //插入到新文本item之后
            }

            items.addAll(focusedItemPosition, addedItems);
            focusedItemPosition=focusedItemPosition+addedItems.size();
        }
        else if(focusState==0)
        { //在光标处拆分文本item
            // Example: cursor 2 in "hello" at index 3 leaves "he" at 3, puts the new items from 4
            // and "llo" after them; focusedItemPosition stays 3, so the scroll target is the first
            // half.
            int position=getSelectionStart2();

            String newString = ((String)items.get(focusedItemPosition).data).substring(position,((String)items.get(focusedItemPosition).data).length());
            items.get(focusedItemPosition).data = ((String)items.get(focusedItemPosition).data).substring(0,position);

            items.addAll(nextItemPosition,addedItems);
            items.add(nextItemPosition+addedItems.size(),new LongFeedItemData(newString));
        }
        else if(focusState==1)
        {

            // Items go right after the focused item, or right after the title when no view is
            // focused (index 0 + 1); an empty text follows them unless the next item is already
            // text.
            items.addAll(nextItemPosition,addedItems);

            if(nextIsText==false)
            {
                items.add(nextItemPosition+addedItems.size(),new LongFeedItemData(""));
            }
        }

        // Makes sure the list ends with a text item, whatever branch ran above.
        if( !isLastItemText() )
        {
            items.add( new LongFeedItemData("") );
        }

        // Inserted content hides the input hints on every item; onItemChanged and onItemDeleted
        // turn them back on when only the title and one text remain.
        for(LongFeedItemData item:items)
        {
            item.needHint = false;
        }

        notifyDataSetChanged();

        final int scrollTarget = focusedItemPosition;
        recyclerView.scrollToPosition( scrollTarget );
        // The delay lets the new rows bind before refreshTextItem looks for the target among the
        // attached children; the post does nothing once the Activity is finishing.
        recyclerView.postDelayed(new Runnable() {
            public void run()
            {
                if( context==null || ((Activity)context).isFinishing() )
                {
                    return;
                }

                refreshTextItem( scrollTarget );
            }
        },500);
    }

    /**
     * Returns false as soon as an ImageItem at index 1 or later follows an entry whose data is not
     * a String, including null data; lists with one element or none pass.
     */
    boolean hasNoAdjacentImages(List<LongFeedItemData> itemData)
    {
        if( itemData!=null && itemData.size()!=1 )
        {
            for( int i=1; i<itemData.size(); i++ )
            {
                LongFeedItemData item = itemData.get(i);
                if( item == null ) continue;
                if( item.data !=null && item.data instanceof ImageItem )
                {
                    if( itemData.get(i-1).data instanceof String )
                    {
                    }
                    else
                    {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    List<LongFeedItemData> ensureTextSeparation(List<LongFeedItemData> itemData)
    { //添加空文本item使图片item不相连
        if(itemData==null||itemData.size()==1)
        {
            return itemData;
        }

        // Each pass inserts an empty text after every non-String item except the last, even one
        // already followed by text, and walks the grown list using the updated size. Example:
        // [image, image, "t"] becomes [image, empty, image, empty, "t"] in one pass.
        while( !hasNoAdjacentImages(itemData) )
        {
            for( int i=1; i<itemData.size(); i++ )
            {
                LongFeedItemData preItem = itemData.get(i-1);

                if( preItem.data instanceof String )
                {

                }
                else
                {
                    itemData.add(i, new LongFeedItemData(""));
                }
            }
        }

        return itemData;
    }

    //判断光标定位
    public int getFocusState()
    {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if(layoutManager!=null && layoutManager instanceof LinearLayoutManager)
        {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;

            int first = linearLayoutManager.findFirstVisibleItemPosition();
            int last = linearLayoutManager.findLastVisibleItemPosition();

            for(int i=first; i<=last;i++)
            {
                View child = layoutManager.findViewByPosition(i);
                if( child!=null && child instanceof LongFeedTextItemView )
                {
                    LongFeedTextItemView itemView = (LongFeedTextItemView)child;

                    if( child.hasFocus() )
                    {
                        return itemView.getEidtSelection();
                    }
                }

                if( child!=null && child instanceof LongFeedTitleView )
                {
                    if( child.hasFocus() )
                    {
                        return -1;
                    }
                }
            }
        }
        return 1;
    }

    public List<LongFeedItemData> getItems()
    {
        return items;
    }

    /**
     * Builds copies, not the live items: text goes through getTrimmedText with its list index, the
     * title copy is dropped, and texts that are empty after trimming are removed. Example: a first
     * text made only of spaces and newlines trims to nothing and is left out.
     */
    public List<LongFeedItemData> getContentItems()
    {
        if(items==null)
        {
            return new ArrayList<>();
        }

        List<LongFeedItemData> itemData = new ArrayList<>();
        for(int i=0;i<items.size();i++)
        {
            LongFeedItemData item = items.get(i);

            Object content=item.data;

            if(content instanceof String)
            {
                itemData.add(new LongFeedItemData( getTrimmedText(item, i) ));
            }
            else
            {
                itemData.add( new LongFeedItemData(content) );
            }
        }

        if( itemData.size() > 0 )
        {
            itemData.remove(0);
        }

        if( itemData.size() > 0 )
        {
            Iterator iterator = itemData.iterator();
            while(iterator.hasNext())
            {
                LongFeedItemData contentItem = (LongFeedItemData)iterator.next();

                if( contentItem.data instanceof String )
                {
                    String text = (String)contentItem.data;
                    if( TextUtils.isEmpty(text) )
                    {
                        iterator.remove();
                    }
                }
            }
        }

        return itemData;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {
        // With an empty list the title holder falls through; the checks below do not match a title
        // view, so nothing is bound.
        if( holder.itemView instanceof LongFeedTitleView )
        {
            if( items!=null && items.size()>0 )
            {
                ((LongFeedTitleView)holder.itemView).setData(position,items.get(position));
                return;
            }
        }

        if( holder.itemView instanceof LongFeedTextItemView )
        {
            ((LongFeedTextItemView)holder.itemView).setData(position, items.get(position));
        }
        else if( holder.itemView instanceof LongFeedImageItemView )
        {
            ((LongFeedImageItemView)holder.itemView).setData(position, items.get(position), getImageCount()<=1 );
        }
    }

    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View view = null;
        // viewType values match getItemViewType: 0 title, 1 text, 2 image.
        if( viewType == 0 )
        {
            view = new LongFeedTitleView(context);
        }
        else if( viewType == 1 )
        {
            view = new LongFeedTextItemView(context);
        }
        else if( viewType == 2 )
        {
            view = new LongFeedImageItemView(context);
        }

        view.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));
        return new ItemViewHolder(view);
    }

    @Override
    public void onItemChanged(int position, LongFeedItemData itemData)
    {
        if( items == null || position >= items.size() )
        {
            return;
        }

        //非首个文本item被清空时需要移除多余的空文本item
        boolean textCleared = position > 1 && TextUtils.isEmpty((String)itemData.data);

        // Copies the data into the stored item, which keeps its identity and its needHint and
        // index fields.
        items.get(position).data = itemData.data;

        if( textCleared )
        {
            removeEmptyTextItems();
        }

        // Exactly two items means the title plus one text, and then the input hints are shown
        // again.
        if(items.size()==2)
        {
            for(LongFeedItemData item:items)
            {
                item.needHint=true;
            }
        }

        if( textCleared )
        {
            // A full refresh is used because removeEmptyTextItems may have dropped rows anywhere
            // in the list.
            notifyDataSetChanged();

            focusLastTextItem();
        }
    }

    /**
     * Drops empty String items from index 2 on, except one right after an image, which keeps that
     * image apart from what follows; index 1 is kept even when empty.
     */
    void removeEmptyTextItems()
    {
        Iterator iterator = items.iterator();
        while( iterator.hasNext() )
        {
            LongFeedItemData itemData = (LongFeedItemData) iterator.next();

            int position = items.indexOf(itemData);

            if( position==0 || position==1) continue;

            if( itemData==null ) continue;

            Object content = itemData.data;
            if ( content instanceof String)
            {
                if( TextUtils.isEmpty((CharSequence)content) )
                {
                    if( items.get(position-1).data instanceof ImageItem)
                    {
                    }
                    else
                    {
                        iterator.remove();
                    }
                }
            }
        }
    }

    /**
     * After 50 ms, walks down from the last visible row to index 1 (the title at 0 is skipped) and
     * puts the cursor at the end of the first text view found.
     */
    void focusLastTextItem()
    {
        recyclerView.postDelayed(new Runnable() {
            public void run() {
                if (context == null || ((Activity) context).isFinishing()) {
                    return;
                }

                if (items != null && recyclerView!=null && recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                    int position = layoutManager.findLastVisibleItemPosition();

                    for (int i = position; i > 0; i--) {
                        View target = layoutManager.findViewByPosition(i);
                        if (target != null && target instanceof LongFeedTextItemView) {
                            ((LongFeedTextItemView) target).moveCursorToEnd();
                            return;
                        }
                    }
                }
            }
        }, 50);
    }

    @Override
    public void setLoading(boolean isLoading)
    {
    }

    @Override
    public void onItemDeleted(LongFeedItemData itemData)
    {
        if( items == null || itemData ==null )
        {
            return;
        }

        // Removes the first element equal to itemData; removeEmptyTextItems then drops leftover
        // empty text but keeps the one after any remaining image.
        items.remove(itemData);

        removeEmptyTextItems();

        if(items.size()==2)
        { //只剩标题和一个文本item时显示输入提示
            for(LongFeedItemData item:items)
            {
                item.needHint=true;
            }
        }

        notifyDataSetChanged();

        focusLastTextItem();
    }

    /**
     * Compares each attached text view's getPosition() with the target; a match gets the cursor at
     * its end, and only the last list item also takes focus and opens the keyboard.
     */
    void refreshTextItem( int textItemPosition )
    {
        if(recyclerView==null || items==null)
        {
            return;
        }

        for(int i=0;i<recyclerView.getChildCount(); i++)
        {
            View child = recyclerView.getChildAt(i);
            if( child !=null && child instanceof LongFeedTextItemView )
            {
                LongFeedTextItemView itemView = (LongFeedTextItemView)child;

                if( itemView.getPosition() == textItemPosition )
                {
                    itemView.moveCursorToEnd();

                    if( textItemPosition == items.size()-1 )
                    {
                        itemView.requestFocusAndShowKeyboard();
                    }
                }
            }
        }
    }

    @Override
    public void onTextEdited(int position, int start, int end)
    {
        // Only the start offset is kept; end is not stored.
        focusedPosition=position;

        selectionOffset=start;
    }

    //处理文本滚动
    public void handleScroll(RecyclerView recyclerView, int dx, int dy)
    {
        if(recyclerView==null)
        {
            return;
        }

        if( recyclerView.getLayoutManager() instanceof LinearLayoutManager)
        {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
            View childFirst = linearLayoutManager.findViewByPosition(firstVisibleItemPosition);

            if(!(firstVisibleItemPosition==0 && childFirst instanceof LongFeedTitleView))
            {
                int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                View child = linearLayoutManager.findViewByPosition(lastVisibleItemPosition);

                if(lastVisibleItemPosition==items.size()-1)
                { //if last item visible
                    if( child instanceof LongFeedTextItemView )
                    {
                        if( lastVisibleItemPosition == focusedPosition && selectionOffset > 0 )
                        {
                            ((LongFeedTextItemView) child).focusAndSelect( selectionOffset );
                        }
                        else
                        {
                            ((LongFeedTextItemView)child).moveCursorToEnd();
                        }
                    }
                }
            }
        }
    }

    public void onScrollIdle(RecyclerView recyclerView, int state)
    {
    }

    /**
     * Selection start of the first focused visible text view, 0 when none is focused; the title is
     * not checked, so a focused title also gives 0.
     */
    public int getSelectionStart2()
    {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if(layoutManager!=null && layoutManager instanceof LinearLayoutManager)
        {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;

            int first = linearLayoutManager.findFirstVisibleItemPosition();
            int last = linearLayoutManager.findLastVisibleItemPosition();

            for(int i=first; i<=last;i++)
            {
                View child = layoutManager.findViewByPosition(i);
                if( child!=null && child instanceof LongFeedTextItemView )
                {
                    LongFeedTextItemView itemView = (LongFeedTextItemView)child;

                    if( child.hasFocus() )
                    {
                        return itemView.getSelectionStart();
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Uses the same scan order as getFocusState, so both describe the same view; the title yields
     * 1, not 0.
     */
    public int getFocusedPosition()
    {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if(layoutManager!=null && layoutManager instanceof LinearLayoutManager)
        {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;

            int first = linearLayoutManager.findFirstVisibleItemPosition();
            int last = linearLayoutManager.findLastVisibleItemPosition();

            for(int i=first; i<=last;i++)
            {
                View child = layoutManager.findViewByPosition(i);
                if( child!=null && child instanceof LongFeedTextItemView )
                {
                    if( child.hasFocus() )
                    {
                        return i;
                    }
                }

                if( child!=null && child instanceof LongFeedTitleView )
                {
                    if( child.hasFocus() )
                    {
                        return 1;
                    }
                }
            }
        }
        return 0;
    }

    @Override
    public void onItemAdded(LongFeedItemData itemData)
    {
        if( itemData == null ) return;

        // ensureTextSeparation returns one-element lists unchanged, so the fixed-size
        // singletonList is never modified.
        insertItems(java.util.Collections.singletonList(itemData));
    }

    public void appendItems(List<LongFeedItemData> itemData)
    {
        if( itemData==null || itemData.size()==0 ) return;

        // Appends as given, with no image separation, no trailing text and no notify.
        items.addAll(itemData);
    }

    //返回标题之后的所有非空文本和图片item，并记录原位置
    public List<LongFeedItemData> getTextItems()
    {
        List<LongFeedItemData> textItems=new ArrayList<>();

        if(items==null || items.size()==0)
        {
            return textItems;
        }

        LongFeedItemData itemData=null;
        LongFeedItemData resultItemData=null;

        // Emptiness is tested with trim(), but the returned text is shaped by getTrimmedText;
        // images are copied too, and each copy's index records its list position, e.g. 3 for the
        // fourth entry.
        for( int i=1; i<items.size(); i++ )
        {
            itemData = items.get(i);

            if( itemData.data instanceof String )
            {//Text
                String text=(String)itemData.data;

                if( TextUtils.isEmpty(text.trim()) )
                {// 空文本被过滤
                }
                else
                {
                    resultItemData = new LongFeedItemData(getTrimmedText(itemData,i));
                    resultItemData.index=i;
                    textItems.add(resultItemData);
                }
            }
            else
            {
                resultItemData = new LongFeedItemData(itemData.data);
                resultItemData.index=i;
                textItems.add(resultItemData);
            }
        }

        return textItems;
    }

    public String getFullText()
    {
        List<LongFeedItemData> textItems = getTextItems();

        if( textItems == null ) return null;

        // Joins the texts with no separator between items; images are skipped.
        String fullText="";

        for(LongFeedItemData item:textItems)
        {
            if(item==null || !(item.data instanceof String))
            {
                continue;
            }

            fullText += (String)item.data;
        }

        return fullText;
    }

    /**
     * The result depends on where the item sits: index 1 loses leading spaces and newlines, the
     * last index loses trailing ones, and a lone text that is both loses both; runs are shortened
     * after that. Null or non-String data gives null, and empty text comes back as is.
     */
    String getTrimmedText(LongFeedItemData itemData, int position)
    {
        if( itemData==null
                || itemData.data==null
                || !(itemData.data instanceof String) )
        {
            return null;
        }

        String text = (String)itemData.data;

        if(TextUtils.isEmpty(text))
        {
            return text;
        }

        if(position==1)
        { //第一个文本item开头的空格和换行符删掉
            while( text.startsWith(" ") || text.startsWith("\n") )
            {
                text = text.substring(1,text.length());
            }
        }

        if(position==items.size()-1)
        { //最后一个文本item末尾的空格和换行符删掉
            while( text.endsWith(" ") || text.endsWith("\n") )
            {
                text = text.substring(0,text.length()-1);
            }
        }

        String consecutiveSpaces="          ";
        String threeLineFeeds="\n\n\n";

        String singleChar = " ";

        String elevenSpaces = consecutiveSpaces + singleChar;
        String fourLineFeeds = threeLineFeeds + "\n";

        // Each replace shortens every run of 11 or more spaces by one, so the loop repeats until
        // no run of eleven remains. Example: 14 spaces become 13, 12, 11, then 10.
        while( text.indexOf( elevenSpaces ) >= 0 )
        {//连续空格最多保留十个
            text = text.replace(elevenSpaces, consecutiveSpaces);
        }

        // Newlines work the same way: five in a row become four, then three.
        while( text.indexOf( fourLineFeeds ) >= 0 )
        {//连续换行最多保留三个
            text = text.replace(fourLineFeeds, threeLineFeeds);
        }

        return text;
    }

}
