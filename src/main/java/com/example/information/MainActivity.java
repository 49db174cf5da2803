/*
 * Settings screen for the quiz. Nine buttons share one click handler: four toggle which operators
 * are used, and one reads the number fields into the shared MyData instance, checks them and then
 * opens ShowInfo, which builds questions from those values. Each value is written straight into
 * MyData before the checks run, so a value that a check refuses stays stored until the next edit.
 * An empty field leaves its setting unchanged.
 */
package com.example.information;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    private Button button;
    private EditText editText;
    private MyData MD= MyData.getInstance();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        editText=findViewById(R.id.main_edit_text_0);

        // The single button field is reused for each lookup; only the listener registration
        // matters here.
        button=findViewById(R.id.mian_button_0);
        button.setOnClickListener(this);

        button=findViewById(R.id.mian_button_1);
        button.setOnClickListener(this);

        button=findViewById(R.id.mian_button_2);
        button.setOnClickListener(this);

        button=findViewById(R.id.mian_button_3);
        button.setOnClickListener(this);

        button=findViewById(R.id.mian_button_4);
        button.setOnClickListener(this);

        button=findViewById(R.id.mian_button_5);
        button.setOnClickListener(this);

        button=findViewById(R.id.mian_button_6);
        button.setOnClickListener(this);

        button=findViewById(R.id.mian_button_7);
        button.setOnClickListener(this);

        button=findViewById(R.id.mian_button_8);
        button.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // Buttons 0 to 3 each flip one entry of MyData.arithmetic, whose indexes match
            // MyData.ADDITION to DIVISION. The button is labelled √ when the operator is on and ×
            // when it is off.
            case R.id.mian_button_0:
                // Looked up again by the clicked view's id, so the label change lands on the
                // button that was pressed.
                button = findViewById(view.getId());
                if(!MD.arithmetic[0])
                {
                    button.setText("√");
                    MD.arithmetic[0]=true;
                }
                else
                {
                    button.setText("×");
                    MD.arithmetic[0]=false;
                }
                break;

            case R.id.mian_button_1:
                button = findViewById(view.getId());
                if(!MD.arithmetic[1])
                {
                    button.setText("√");
                    MD.arithmetic[1]=true;
                }
                else
                {
                    button.setText("×");
                    MD.arithmetic[1]=false;
                }
                break;

            case R.id.mian_button_2:
                button = findViewById(view.getId());
                if(!MD.arithmetic[2])
                {
                    button.setText("√");
                    MD.arithmetic[2]=true;
                }
                else
                {
                    button.setText("×");
                    MD.arithmetic[2]=false;
                }
                break;

            case R.id.mian_button_3:
                button = findViewById(view.getId());
                if(!MD.arithmetic[3])
                {
                    button.setText("√");
                    MD.arithmetic[3]=true;
                }
                else
                {
                    button.setText("×");
                    MD.arithmetic[3]=false;
                }
                break;

            // Buttons 5 to 7 only show a short toast and change no setting.
            case R.id.mian_button_5:
                Toast.makeText(this, "待开发！", Toast.LENGTH_SHORT).show();
                break;


            case R.id.mian_button_6:
                    Toast.makeText(this, "待开发！", Toast.LENGTH_SHORT).show();
                break;

            case R.id.mian_button_7:
                Toast.makeText(this, "待开发！", Toast.LENGTH_SHORT).show();
                    break;


            case R.id.mian_button_8:

                try {
                    // Fields are read in this order, and each is parsed and stored before the next
                    // is read. When one fails, the earlier ones have already changed MyData.
                    editText=findViewById(R.id.main_edit_text_2);
                    String multiplier_text=editText.getText().toString();
                    // Integer.parseInt throws on text that is not a whole number, such as a sign
                    // alone or a number beyond int; that is refused like a negative one.
                    if(!multiplier_text.isEmpty())
                        MD.maxDivisor_0=Integer.parseInt(multiplier_text);


                    editText=findViewById(R.id.main_edit_text_3);
                    String divisor_text=editText.getText().toString();
                    if(!divisor_text.isEmpty())
                        MD.maxDivisor_1=Integer.parseInt(divisor_text);

                    editText=findViewById(R.id.main_edit_text_4);
                    String count_text=editText.getText().toString();
                    if(!count_text.isEmpty())
                        MD.count=Integer.parseInt(count_text);

                    editText=findViewById(R.id.main_edit_text_5);
                    String digit_text=editText.getText().toString();
                    if(!digit_text.isEmpty())
                        MD.digit=Integer.parseInt(digit_text);

                    editText=findViewById(R.id.main_edit_text_0);
                    String min_text=editText.getText().toString();
                    if(!min_text.isEmpty()){
                        int i=Integer.parseInt(min_text);
                        // For the smallest number, 0 is raised to 1 when division or subtraction
                        // is selected, using the operator flags as they stand at this click. For
                        // example, text 0 with subtraction on stores 1.
                        if(i==0&&(MD.arithmetic[MyData.DIVISION]||MD.arithmetic[MyData.SUBTRACTION]))
                            i=1;
                        MD.minNum=i;
                    }

                    editText=findViewById(R.id.main_edit_text_1);
                    String max_text=editText.getText().toString();
                    if(!max_text.isEmpty()){
                        int i=Integer.parseInt(max_text);
                        // A largest number of 0 is stored as 1, which passes the
                        // smallest-versus-largest check below only when the smallest is 0.
                        if(i==0)
                            i=1;
                        MD.maxNum=i;
                    }
                }catch (NumberFormatException e){
                    Toast.makeText(this, "请输入正整数！", Toast.LENGTH_SHORT).show();
                    return;
                }

                // digit is the number of operands in each question, so at least 1 is required.
                if(MD.minNum<0||MD.maxNum<0||MD.digit<1)
                {
                    Toast.makeText(this, "请输入正整数！", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Equal bounds are refused too, because question generation wraps draws with a
                // modulus of largest minus smallest, which must not be 0.
                if(MD.minNum>=MD.maxNum) {
                    Toast.makeText(this, "最大数不能小于或等于最小数！", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A multiplier or divisor is drawn from 2 to one below its largest, so a largest under
                // 3 would never give one.
                if((MD.arithmetic[MyData.MULTIPLICATION]&&MD.maxDivisor_0<3)||(MD.arithmetic[MyData.DIVISION]&&MD.maxDivisor_1<3)) {
                    Toast.makeText(this, "最大乘数和最大除数不能小于3！", Toast.LENGTH_SHORT).show();
                    return;
                }
                int count=0;
                // Reset first, so a bracket choice from an earlier click does not carry over when
                // fewer than two operators are now on.
                MD.bracket=false;
                // All four operators are counted, division too.
                for(int i=0;i<4;i++)
                {
                    if(MD.arithmetic[i])
                        count++;
                    // Brackets are turned on as soon as a second selected operator is seen and
                    // each question has at least three operands. For example, addition and
                    // multiplication with 3 operands turn them on, while 2 operands never do.
                    if(count==2&&MD.digit>=3)
                        MD.bracket=true;
                    // This is only checked on the last pass, when i is 3, so the warning appears
                    // only when none of the four flags is set.
                    if(count==0&&i+1==4)
                    {
                        Toast.makeText(this, "请选择至少一个算法！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                    // ShowInfo reads MyData in its own onCreate, so every setting has to be stored
                    // before this call.
                    Intent intent=new Intent(this,ShowInfo.class);
                    startActivity(intent);
            break;
        }
    }
}
