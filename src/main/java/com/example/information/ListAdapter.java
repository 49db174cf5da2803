/*
 * Binds each row of a RecyclerView to one question in the shared MyData instance. The row's label
 * shows strInfo at that position, and its edit field reads and writes myresult at the same
 * position. The row count comes from MyData.count, so those arrays must already hold that many
 * entries before the list is shown. The notify methods change no data themselves; callers update
 * MyData first and then call them to refresh rows.
 */
package com.example.information;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class ListAdapter extends RecyclerView.Adapter<ListAdapter.LinearViewHolder> {
    private Context mContext;

    /**
     * Holds the two views of one row layout. A holder is recycled across positions, so its edit
     * field can still carry a watcher from an earlier binding.
     */
    class LinearViewHolder extends RecyclerView.ViewHolder{
        private TextView textView_0;
        private EditText editText_0;

        public LinearViewHolder(View view){
            super(view);
            textView_0=view.findViewById(R.id.item_text_view_0);
            editText_0=view.findViewById(R.id.item_edit_text_0);
        }
    }

    public ListAdapter(Context context) {
        mContext = context;
    }

    @Override
    public LinearViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //LayoutInflater.from(上下文).inflate(layout资源ID,父容器对象,是否把布局附加到ViewGroup对象上)
        return new LinearViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item,parent,false));
    }
    //修改某一个数据
    public void changeData(int position){
        // Only asks RecyclerView to rebind the row, which re-reads strInfo and myresult for that
        // position.
        notifyItemChanged(position);
    }
    //删除某一个数据
    public void removeData(int position){
        notifyItemRemoved(position);
    }
    //添加数据
    public void addData(int position){
        notifyItemInserted(position);
    }
    @Override
    public void onBindViewHolder(final LinearViewHolder holder, final int position) {
        holder.textView_0.setText(MyData.getInstance().strInfo[position]);

        double num=MyData.getInstance().myresult[position];

        // The watcher from the last binding is kept in the field's tag. It is removed here, before
        // setText, so that filling the field for this position does not write into the old
        // position's answer.
        if (holder.editText_0.getTag() instanceof TextWatcher){
            holder.editText_0.removeTextChangedListener((TextWatcher) holder.editText_0.getTag());
        }
        // An answer of 0 is shown as an empty field, and any other answer is shown with its
        // fraction dropped, so 12.5 appears as 12.
        if (num != 0)
        {
            holder.editText_0.setText((long)num+"");
        }
        else
        {
            holder.editText_0.setText("");
        }

        TextWatcher watcher=new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String str= editable.toString();
                try {
                    // Text that does not parse, including an empty field, resets the stored answer
                    // to 0, the value of a row not answered.
                    MyData.getInstance().myresult[position]=Double.parseDouble(str);
                }catch (NumberFormatException e){
                    MyData.getInstance().myresult[position]=0;
                }
            }
        };
        // The watcher is attached only after setText. From here on, each edit writes to myresult
        // at the position captured in this binding.
        holder.editText_0.addTextChangedListener(watcher);
        holder.editText_0.setTag(watcher);
    }
    @Override
    public int getItemCount() {
        return MyData.getInstance().count;
    }

}
