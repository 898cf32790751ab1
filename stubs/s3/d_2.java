package s3;

/**
 * Stand-in for the colour-picker library's on-selected listener: told each colour the user
 * chooses.
 */
public interface d_2 {
    void a(int selectedColor);
}
