/*
 * Holds one shared instance, created on the first getInstance call. It carries the quiz settings
 * chosen in MainActivity and the per-session arrays that ShowInfo fills and ListAdapter shows and
 * edits.
 */
package com.example.information;

public class MyData {
    /**
     * Indexed by the ADDITION, SUBTRACTION, MULTIPLICATION and DIVISION constants below.
     */
    public boolean[] arithmetic=new boolean[4];//是否选择算法
    public int minNum=1;//最小数
    public int maxNum=999;//最大数
    public int maxDivisor_0=50;//最大乘数
    public int maxDivisor_1=50;//最大除数
    public int decimals;//小数位最多位
    public int digit;//出题位数
    public int count;//出题数量
    public boolean start;//开始做题
    public boolean bracket;//是否出含括号的题
    /**
     * result, strInfo and myresult are allocated by ShowInfo with length count. A myresult entry
     * of 0 stands for an unanswered row.
     */
    public double[] result;//答案
    public String[] strInfo;//显示出题的内容
    public double[] myresult;//用户相应的答案
    public String[] strResult;

    static final int ADDITION=0;
    static final int SUBTRACTION=1;
    static final int MULTIPLICATION=2;
    static final int DIVISION=3;
    static final int DECIMALS_0=0;
    static final int DECIMALS_1=1;
    static final int DECIMALS_2=2;
    static final int DECIMALS_3=3;
    /**
     * By default only addition is selected, with ten questions of three operands each.
     */
    MyData()
    {
        arithmetic[ADDITION]=true;
        arithmetic[SUBTRACTION]=false;
        arithmetic[MULTIPLICATION]=false;
        arithmetic[DIVISION]=false;
        decimals=DECIMALS_0;
        count=10;
        digit=3;
        start=false;
        bracket=false;
    }

    private static MyData instance;

    public static MyData getInstance() {
        if (instance == null) {
            instance = new MyData();
        }
        return instance;
    }
    private class Content{
    }
}
