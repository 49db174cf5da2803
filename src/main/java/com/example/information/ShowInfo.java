/*
 * Quiz screen: onCreate generates MyData.count questions into MyData's arrays, lists them through
 * ListAdapter and starts a timer, and a button grades all answers once. GetInfo builds each
 * question as operand and operator lists plus display tokens. GetResult then evaluates it,
 * applying one bracketed pair first when there is one, redrawing some operands and rewriting the
 * displayed numbers to match. When GetResult rejects a question with -1, the same slot is drawn
 * again, and Verifybracket is used to reject questions whose bracket changes nothing.
 */
package com.example.information;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ShowInfo extends AppCompatActivity {
    private Button button;
    private Chronometer timer;
    private RecyclerView rv_storelist;
    private ListAdapter listAdapter;
    private MyData MD= MyData.getInstance();
    private Random random;
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_info);

        // Cleared so the grade button works once for this new set of questions.
        MD.start=false;
        // Must run before the adapter is attached, since getItemCount and binding read the arrays
        // that GetInfo allocates.
        GetInfo();

        rv_storelist = findViewById(R.id.rv_recycler_view);
        rv_storelist.setLayoutManager(new LinearLayoutManager(this));

        //创建适配器
        listAdapter = new ListAdapter(this);
        rv_storelist.setAdapter(listAdapter);

        button=findViewById(R.id.show_button_0);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // start being set means this set has already been graded. Returning keeps the
                // answer and mark from being appended a second time.
                if(MD.start)
                    return;
                // timer is assigned later in onCreate, but this listener only runs on a click
                // after onCreate returns.
                timer.stop();
                for(int i=0;i<MD.count;i++){
                    // Compares as doubles, so a typed 12.0 matches a result of 12. The correct
                    // answer and a mark are appended to the question text, and the row is rebound
                    // to show them.
                    if(MD.result[i]!=MD.myresult[i])
                        MD.strInfo[i]+=(long)MD.result[i]+"│✘│";
                    else
                        MD.strInfo[i]+=(long)MD.result[i]+"│✔│";
                    listAdapter.changeData(i);
                }
                MD.start=true;
            }
        });

        timer = findViewById(R.id.show_chronometer_0);
        // The base is set to now, so the chronometer counts from zero when the screen opens.
        timer.setBase(SystemClock.elapsedRealtime());
        timer.start();

    }
    private void GetInfo(){
        int maxNum=MD.maxNum;
        int minNum=MD.minNum;
        int count=MD.count;
        // num holds the operands, arithmetic the operator codes between them, and toStr the
        // display tokens. All three are reused for every question.
        List<Integer> num=new ArrayList<Integer>();
        List<Integer> arithmetic=new ArrayList<Integer>();
        List<String> toStr=new ArrayList<String>();
        random=new Random(System.currentTimeMillis());
        MD.strInfo=new String[MD.count];
        MD.result=new double[MD.count];
        MD.myresult=new double[MD.count];
        MD.strResult=new String[MD.count];

        boolean useBracket=MD.bracket;
            for(int i=0;i<count;i++)//i=出题数
            {
                // Adds digit operands and digit-1 operators as zeros that the loop below
                // overwrites; for digit 3 that gives num [0,0,0] and arithmetic [0,0].
                for(int k=0;k<MD.digit;k++)//为单式数组重新定义长度
                    num.add(0);

                for(int j=0;j<MD.digit-1;j++)//为运算符数组重新定义长度
                    arithmetic.add(0);

                // Gives 0 to maxNum-1; values under minNum are wrapped into minNum to maxNum-1, so
                // with min 5 and max 10 a draw of 3 becomes 8.
                num.set(0,random.nextInt(maxNum)) ;//随机出第一个数

                if(num.get(0)<minNum)
                    num.set(0,num.get(0)%(maxNum-minNum)+minNum);

                //括号所在的运算符位置，-1为不加括号
                int bracket=-1;
                int randomBracket=-1;
                // randomBracket falls in 0 to digit-1, and only values below digit-1 name an
                // operator, so a bracket is skipped one time in digit; with digit 3, a draw of 2
                // gives none. A bracket at b wraps operands b and b+1.
                if(useBracket)
                    randomBracket= random.nextInt(MD.digit);

                if (randomBracket<MD.digit-1)
                    bracket=randomBracket;

                if(bracket==0){
                    toStr.add("(");
                    toStr.set(0,toStr.get(0)+num.get(0));
                }
                else
                    toStr.add(num.get(0)+"");



                // toStr keeps operand m at even index 2m, while operators, an opening bracket and
                // a closing bracket share the odd tokens. With a bracket at 0 and three operands
                // it becomes ["(7", " + ", "3", ") - ", "2"], and GetResult relies on this layout
                // when it replaces an operand's text.
                for(int j=0;j<num.size()-1;j++)//循环出其他数
                {
                    int presentAr;

                    // Redraws until the operator is one selected in MainActivity, and never
                    // division directly before a bracket. MainActivity turns brackets on only with
                    // two selected operators, so another choice remains.
                    do{
                        presentAr = random.nextInt(4);
                    }
                    while (!MD.arithmetic[presentAr]||(presentAr==MyData.DIVISION&&j+1==bracket));

                    switch (presentAr)
                    {
                        case MyData.ADDITION:
                            num.set(j+1,random.nextInt(maxNum));
                            if(num.get(j+1)<minNum)
                                num.set(j+1,num.get(j+1)%(maxNum-minNum)+minNum);
                            // When a closing bracket was added after the previous operand, that
                            // token already occupies this odd index, so the operator is appended
                            // to it.
                            if(toStr.size()>2*j+1)
                                toStr.set(2*j+1,toStr.get(2*j+1)+" + ");
                            else
                                toStr.add(" + ");
                            if(j==bracket-1)
                                toStr.set(2*j+1,toStr.get(2*j+1)+"(");
                            toStr.add(num.get(j+1)+"");
                            if(j==bracket)
                                toStr.add(")");
                            arithmetic.set(j,MyData.ADDITION);
                            break;

                        case MyData.SUBTRACTION:
                            num.set(j+1,random.nextInt(maxNum));
                            if(num.get(j+1)<minNum)
                                num.set(j+1,num.get(j+1)%(maxNum-minNum)+minNum);
                            if(toStr.size()>2*j+1)
                                toStr.set(2*j+1,toStr.get(2*j+1)+" - ");
                            else
                                toStr.add(" - ");
                            if(j==bracket-1)
                                toStr.set(2*j+1,toStr.get(2*j+1)+"(");
                            toStr.add(num.get(j+1)+"");
                            if(j==bracket)
                                toStr.add(")");
                            arithmetic.set(j,MyData.SUBTRACTION);
                            break;

                        case MyData.MULTIPLICATION:
                            // Redrawn until above 1, so a multiplier runs from 2 to
                            // maxDivisor_0-1; with the default 50 that is 2 to 49.
                            do{
                            num.set(j+1,random.nextInt(MD.maxDivisor_0));
                            }while(num.get(j+1)<=1);
                            if(toStr.size()>2*j+1)
                                toStr.set(2*j+1,toStr.get(2*j+1)+" × ");
                            else
                                toStr.add(" × ");
                            if(j==bracket-1)
                                toStr.set(2*j+1,toStr.get(2*j+1)+"(");
                            toStr.add(num.get(j+1)+"");
                            if(j==bracket)
                                toStr.add(")");
                            arithmetic.set(j,MyData.MULTIPLICATION);
                            break;

                        case MyData.DIVISION:
                            do{
                            num.set(j+1,random.nextInt(MD.maxDivisor_1));
                            }while(num.get(j+1)<=1);
                            if(toStr.size()>2*j+1)
                                toStr.set(2*j+1,toStr.get(2*j+1)+" ÷ ");
                            else
                                toStr.add(" ÷ ");
                            if(j==bracket-1)
                                toStr.set(2*j+1,toStr.get(2*j+1)+"(");
                            toStr.add(num.get(j+1)+"");
                            if(j==bracket)
                                toStr.add(")");
                            arithmetic.set(j,MyData.DIVISION);
                            break;

                    }
                }

                double presentResult=GetResult(num,arithmetic,bracket,toStr);
                // A result of -1 marks a rejected question, and i is decremented so the same slot
                // is drawn again. An accepted question joins its tokens and " = " as the question
                // text and keeps its result for grading.
                if(presentResult!=-1&&presentResult%1==0) {
                    MD.strInfo[i] = "";
                    for (int k = 0; k < toStr.size(); k++)
                        MD.strInfo[i] += toStr.get(k);
                    MD.strInfo[i] += " = ";
                    MD.result[i] = presentResult;

                }
                else
                {

                    i--;
                }

                // Cleared every round, because the next question adds its entries anew and
                // GetResult has already shrunk num and arithmetic.
                num.clear();
                arithmetic.clear();
                toStr.clear();


            }

    }

    /**
     * Evaluates the question by reducing num and arithmetic in place until one operand is left,
     * which it returns, and -1 means reject. verifyNum and verifyarithmetic are copies taken first
     * for Verifybracket. lock has one entry per original operator and is set false once that
     * operator has been applied.
     */
    private double GetResult(List<Integer> num,List<Integer> arithmetic,int bracket,List<String> toStr){

        List<Integer> verifyNum=new ArrayList<Integer>();
        List<Integer> verifyarithmetic=new ArrayList<Integer>();
        verifyNum.addAll(num);
        verifyarithmetic.addAll(arithmetic);
        boolean[] lock=new boolean[arithmetic.size()];

        for(int i=0;i<arithmetic.size();i++)
            lock[i]=true;
        // The bracketed operator is applied before any other and its two operands are merged, so
        // the later passes see one operator fewer.
        if(bracket>=0&&bracket<MD.digit-1){
            lock[bracket]=false;
            switch (arithmetic.get(bracket)){
                case MyData.ADDITION:
                    num.set(bracket,num.get(bracket)+num.get(bracket+1));
                    num.remove(bracket+1);
                    arithmetic.remove(bracket);
                    break;

                case MyData.SUBTRACTION:
                    if(num.get(bracket)-num.get(bracket+1)<0) {
                        // The right operand is redrawn below the left one so the bracket is
                        // non-negative, and the new number is written into toStr and verifyNum; a
                        // left operand of 0 has none below it, so the question is rejected.
                        if(num.get(bracket)==0)
                            return -1;
                        num.set(bracket + 1, random.nextInt(num.get(bracket)));
                        toStr.set(2*(bracket+1) , ""+num.get(bracket+1));
                        verifyNum.set(bracket + 1,num.get(bracket+1));
                    }
                    num.set(bracket,num.get(bracket)-num.get(bracket+1));
                    num.remove(bracket+1);
                    arithmetic.remove(bracket);
                    break;

                case MyData.MULTIPLICATION:
                    num.set(bracket,num.get(bracket)*num.get(bracket+1));
                    num.remove(bracket+1);
                    arithmetic.remove(bracket);
                    break;

                case MyData.DIVISION:
                    // A divisor that leaves a remainder is redrawn from 0 to maxDivisor_1-1, for
                    // up to 1002 draws. A draw is kept when it is non-zero, divides the left
                    // operand, and is not 1 unless the left is 1 or -1; for 7 with the default 50,
                    // only 7 qualifies.
                    if(num.get(bracket)%num.get(bracket+1)!=0){
                        int i=0;
                        while(true){
                            num.set(bracket+1,random.nextInt(MD.maxDivisor_1));
                            if((num.get(bracket)==1||num.get(bracket)==-1||num.get(bracket+1)!=1)&&num.get(bracket+1)!=0&&num.get(bracket)%num.get(bracket+1)==0)
                                break;
                            if(i++>1000)
                                return -1;
                        }
                        toStr.set(2*(bracket+1) , ""+num.get(bracket+1));
                        verifyNum.set(bracket + 1,num.get(bracket+1));
                    }
                    num.set(bracket,num.get(bracket)/num.get(bracket+1));
                    num.remove(bracket+1);
                    arithmetic.remove(bracket);

                    break;

                default:
                    lock[bracket] = true;
                    break;
            }
        }


        for(int i=0;i<2;i++)//跑两边计算，第一边计算乘除，第二边计算加减
        {
            int j=0;
            // j walks the shrinking operator list, while k tracks the original operator index and
            // skips operators already marked in lock. After a merge, remove(j--) makes the loop
            // visit the same j again; for [+, ×, −], pass 1 finds − at j 0 while k is 2.
            for(int k=0;j<arithmetic.size();j++)
            {
                while(!lock[k])
                {
                    k++;
                }
                switch (arithmetic.get(j))
                {
                    case MyData.ADDITION:
                        if(i==1)
                        {
                            num.set(j, num.get(j) + num.get(j + 1));
                            num.remove(j + 1);
                            arithmetic.remove(j--);
                            lock[k] = false;
                        }
                        break;

                    case MyData.SUBTRACTION:
                        if(i==1)
                        {
                            // A negative difference is not repaired here, so 3 - 5 rejects the
                            // whole question.
                            if(num.get(j)-num.get(j+1)<0)
                                return -1;
                            num.set(j, num.get(j) - num.get(j + 1));
                            num.remove(j + 1);
                            arithmetic.remove(j--);
                            lock[k] = false;
                        }
                        break;

                    case MyData.MULTIPLICATION:
                        if(i==0)
                        {
                            num.set(j, num.get(j) * num.get(j + 1));
                            num.remove(j + 1);
                            arithmetic.remove(j--);
                            lock[k] = false;
                        }
                        break;
                    case MyData.DIVISION:
                        if(i==0)
                        {
                        if(num.get(j)%num.get(j+1)!=0){
                            int index=0;
                            while(true){
                                num.set(j+1,random.nextInt(MD.maxDivisor_1));
                                if((num.get(j)==1||num.get(j)==-1||num.get(j+1)!=1)&&num.get(j+1)!=0&&num.get(j)%num.get(j+1)==0)
                                    break;
                                if(index++>1000)
                                    return -1;
                            }
                            // k+1 is the divisor's original operand index, so the new value
                            // reaches both the displayed text and the copy that Verifybracket
                            // uses. The left side may be a product from this pass, so 6 × 4 ÷ 5
                            // redraws 5 as a divisor of 24, such as 8.
                            toStr.set(2*(k+1) , ""+num.get(j+1));
                            verifyNum.set(k+1 , num.get(j+1));
                        }
                        num.set(j,num.get(j)/num.get(j+1));
                        num.remove(j+1);
                        arithmetic.remove(j--);
                        lock[k]=false;
                        }
                        break;
                }
                k++;
            }
        }
        // With a bracket, the bracketed result is compared with ordinary precedence. (2 + 3) + 4
        // and 2 + 3 + 4 both give 9, so that question is rejected, while (2 + 3) × 4 gives 20
        // against 14 and is kept.
        if(bracket>=0&&bracket<MD.digit-1) {
            if (Verifybracket(verifyNum, verifyarithmetic) == num.get(0))//计算题不需要括号，不出带括号的题
                return -1;
        }
        return num.get(0);

    }
    /**
     * Evaluates its lists with ordinary precedence, ignoring any bracket, and consumes them in
     * place. Division truncates and subtraction may go below zero, with no redraws.
     */
    private int Verifybracket(List<Integer> num,List<Integer> arithmetic){
        for(int i=0;i<2;i++)//跑两边计算，第一边计算乘除，第二边计算加减
        {
            for (int j = 0;j<arithmetic.size();j++)
            {
                switch (arithmetic.get(j))
                {
                    case MyData.ADDITION:
                        if(i==1)
                        {
                            num.set(j, num.get(j) + num.get(j + 1));
                            num.remove(j + 1);
                            arithmetic.remove(j--);
                        }
                        break;

                    case MyData.SUBTRACTION:
                        if(i==1)
                        {
                            num.set(j, num.get(j) - num.get(j + 1));
                            num.remove(j + 1);
                            arithmetic.remove(j--);
                        }
                        break;

                    case MyData.MULTIPLICATION:
                        if(i==0)
                        {
                            num.set(j, num.get(j) * num.get(j + 1));
                            num.remove(j + 1);
                            arithmetic.remove(j--);
                        }
                        break;
                    case MyData.DIVISION:
                        if(i==0)
                        {
                            num.set(j,num.get(j)/num.get(j+1));
                            num.remove(j+1);
                            arithmetic.remove(j--);
                        }
                        break;
                }
            }
        }
        return num.get(0);
    }
}
