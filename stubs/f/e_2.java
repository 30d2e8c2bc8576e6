// Stand-in for AppCompatActivity under its shipped name: hands on to appcompat.
package f;

import androidx.appcompat.app.AppCompatActivity;

public class e_2 extends AppCompatActivity {
}
