package base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The activity that MainActivity builds on: an AppCompatActivity with nothing added.
 */
public class BaseActivity extends AppCompatActivity {
}
