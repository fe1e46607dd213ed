package app.base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Root of every screen of the app.
 */
public class BaseCompatActivity extends AppCompatActivity {
}
