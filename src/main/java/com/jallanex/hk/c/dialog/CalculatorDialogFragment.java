/*
 * Runs a calculator dialog: the user types a number, can combine values with +, -, * and /, and
 * Done hands the field's text back through an OnMessageListener. onCreateView reads the "value"
 * and "currency" arguments, binds the layout's views, shows the starting value and wires every
 * button. Evaluation is immediate and strictly left to right, with no precedence. Each operator
 * press pushes the field's number into operands, applies the operator pressed before it
 * (lastOperator) to the first two operands, and collapses the list to that single result. The
 * tokens list, operatorState and lastOperator together decide whether a press starts a new number,
 * swaps an operator or computes.
 */
package com.jallanex.hk.c.dialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.jallanex.hk.c.R;
import com.jallanex.hk.c.callback.OnMessageListener;
import com.jallanex.hk.helper.AppPreferences;
import com.jallanex.hk.helper.DecimalInputFilter;
import com.jallanex.hk.util.AppUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CalculatorDialogFragment extends DialogFragment {

    /**
     * Inflated layout, returned from onCreateView as the dialog's content.
     */
    private View rootView;
    /**
     * Receives the chosen value when Done is pressed; set only by the one-argument constructor.
     */
    private OnMessageListener callback;
    /**
     * Preferences wrapper; showInitialValue checks its currency to decide whether to label the
     * amount.
     */
    private AppPreferences currencyHelper;

    private TextView zeroButton, oneButton, twoButton, threeButton, fourButton, fiveButton, sixButton, sevenButton, eightButton, nineButton;
    private TextView addButton, subtractButton, divideButton, multiplyButton, equalButton, dotButton, decimalButton;
    private TextView cancelButton, doneButton, currencyView;
    private TextView expressionView;
    private EditText inputField;
    private ImageView clearButton;

    /**
     * Scratch builder used only to swap the operator character inside the expression line.
     */
    private StringBuilder expressionBuilder;

    /**
     * Last computed value; stays null until the first calculation, which is why some branches
     * check it before unboxing for display.
     */
    private Double result;

    /**
     * Operator waiting for its right-hand operand; it is applied on the next operator or equals
     * press, then replaced by the newly pressed one.
     */
    private String lastOperator = "";
    /**
     * Non-empty right after an operator press, so the next digit or dot first clears the field and
     * starts a new number; the digit or dot press resets it.
     */
    private String operatorState = "";
    /**
     * Running operands; after each calculation the list is cleared and refilled with just the
     * result, so only indexes 0 and 1 are ever combined.
     */
    private List<Double> operands = new ArrayList<>(); //store operands
    /**
     * Cleared on every full reset together with operands and tokens.
     */
    private List<String> historyList = new ArrayList<>();
    /**
     * Log of presses: one entry per digit, one per operator symbol, plus the seeded initial value.
     * Only its last entry is inspected, by isLastTokenOperand.
     */
    private List<String> tokens = new ArrayList<>();

    /**
     * Both are taken from the fragment arguments in readArguments; initialValue has its commas
     * removed once it is seeded into tokens.
     */
    private String initialValue, currency;


    private int presetValue;

    /**
     * A fragment the framework recreates goes through the public no-argument constructor, so in
     * that case callback is not restored and remains null.
     */
    @SuppressLint("ValidFragment")
    public CalculatorDialogFragment(OnMessageListener callback) {
        this.callback = callback;
    }


    /**
     * Drops the final character, e.g. "12.5" becomes "12."; the caller checks for an empty string
     * first, since substring(0, -1) would throw.
     */
    private String removeLastChar(String s) {
        return s.substring(0, s.length() - 1);
    }

    /**
     * Must run before showInitialValue, which displays what this stores; a missing arguments
     * Bundle leaves both fields null.
     */
    private void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            initialValue = arguments.getString("value");
            currency = arguments.getString("currency");
        }
    }

    /**
     * Needs bindViews and the currencyHelper to be set up first, because it writes into the bound
     * views.
     */
    private void showInitialValue() {
        if (currencyHelper.getCurrency() != null) {
            currencyView.setText(currency);
        }
        // The field keeps the text as given, commas included, while the token gets the comma-free
        // form. Seeding tokens means an operator pressed first sees an operand as the last token
        // and parses the field.
        if (initialValue != null) {
            inputField.setText(initialValue);
            initialValue = initialValue.replaceAll(",", "");
            tokens.add(initialValue);
        }
    }

    /**
     * True when the latest press was a digit or the seeded value, false when it was + - * or /.
     * Operator handlers use false to mean "operator pressed twice" and swap the symbol instead of
     * parsing a number.
     */
    private boolean isLastTokenOperand() {
        try {
            return !tokens.get(tokens.size() - 1).equals("+") &&
                    !tokens.get(tokens.size() - 1).equals("-") &&
                    !tokens.get(tokens.size() - 1).equals("*") &&
                    !tokens.get(tokens.size() - 1).equals("/");
        } catch (Exception e) {
            // an empty token list counts as ending in an operand
        }
        return true;
    }

    private void bindViews(View v) {
        zeroButton = v.findViewById(R.id.buttonZero);
        oneButton = v.findViewById(R.id.buttonOne);
        twoButton = v.findViewById(R.id.buttonTwo);
        threeButton = v.findViewById(R.id.buttonThree);
        fourButton = v.findViewById(R.id.buttonFour);
        fiveButton = v.findViewById(R.id.buttonFive);
        sixButton = v.findViewById(R.id.buttonSix);
        sevenButton = v.findViewById(R.id.buttonSeven);
        eightButton = v.findViewById(R.id.buttonEight);
        nineButton = v.findViewById(R.id.buttonNine);
        addButton = v.findViewById(R.id.buttonAdd);
        subtractButton = v.findViewById(R.id.buttonSubtract);
        divideButton = v.findViewById(R.id.buttonDivide);
        multiplyButton = v.findViewById(R.id.buttonMultiply);
        equalButton = v.findViewById(R.id.buttonEqual);
        // Bound to the same view id as decimalButton below, so the listener set later through
        // decimalButton replaces the empty one given to this field.
        dotButton = v.findViewById(R.id.buttonDot);

        inputField = v.findViewById(R.id.editText);
        clearButton = v.findViewById(R.id.iv_clear);
        doneButton = v.findViewById(R.id.tv_done);
        cancelButton = v.findViewById(R.id.tv_cancel);
        // Expression line showing the numbers and operators entered so far, e.g. "5 + 3 * ".
        expressionView = v.findViewById(R.id.tv_info);
        decimalButton = v.findViewById(R.id.buttonDot);
        currencyView = v.findViewById(R.id.tv_rs);


    }


    /**
     * Each operator handler follows the same three steps in this order: record the field as an
     * operand or swap the displayed operator, compute the pending operation, then store the new
     * operator. Storing the operator last matters because the switch has to see the previous one.
     */
    private void setupListeners() {

        dotButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // Each digit handler appends its digit to the field, first emptying the field if an
        // operator was just pressed. For example, with "5" shown, pressing + then 3 shows "3", not
        // "53". Every digit is logged as its own token.
        zeroButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The reset of operatorState makes only the first digit after an operator clear
                // the field; the digits after it append.
                if (operatorState != "") {
                    inputField.setText("");
                    operatorState = "";
                    inputField.setText(inputField.getText() + "0");
                } else {
                    inputField.setText(inputField.getText() + "0");
                }
                tokens.add("0");
            }
        });
        oneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (operatorState != "") {
                    inputField.setText("");
                    operatorState = "";
                    inputField.setText(inputField.getText() + "1");
                } else {
                    inputField.setText(inputField.getText() + "1");
                }
                tokens.add("1");
            }
        });
        twoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (operatorState != "") {
                    inputField.setText("");
                    operatorState = "";
                    inputField.setText(inputField.getText() + "2");
                } else {
                    inputField.setText(inputField.getText() + "2");
                }
                tokens.add("2");
            }
        });
        threeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (operatorState != "") {
                    inputField.setText("");
                    operatorState = "";
                    inputField.setText(inputField.getText() + "3");
                } else {
                    inputField.setText(inputField.getText() + "3");
                }
                tokens.add("3");
            }
        });
        fourButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (operatorState != "") {
                    inputField.setText("");
                    operatorState = "";
                    inputField.setText(inputField.getText() + "4");
                } else {
                    inputField.setText(inputField.getText() + "4");
                }
                tokens.add("4");
            }
        });
        fiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (operatorState != "") {
                    inputField.setText("");
                    operatorState = "";
                    inputField.setText(inputField.getText() + "5");
                } else {
                    inputField.setText(inputField.getText() + "5");
                }
                tokens.add("5");
            }
        });
        sixButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (operatorState != "") {
                    inputField.setText("");
                    operatorState = "";
                    inputField.setText(inputField.getText() + "6");
                } else {
                    inputField.setText(inputField.getText() + "6");
                }
                tokens.add("6");
            }
        });
        sevenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (operatorState != "") {
                    inputField.setText("");
                    operatorState = "";
                    inputField.setText(inputField.getText() + "7");
                } else {
                    inputField.setText(inputField.getText() + "7");
                }
                tokens.add("7");
            }
        });
        eightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (operatorState != "") {
                    inputField.setText("");
                    operatorState = "";
                    inputField.setText(inputField.getText() + "8");
                } else {
                    inputField.setText(inputField.getText() + "8");
                }
                tokens.add("8");
            }
        });
        nineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (operatorState != "") {
                    inputField.setText("");
                    operatorState = "";
                    inputField.setText(inputField.getText() + "9");
                } else {
                    inputField.setText(inputField.getText() + "9");
                }
                tokens.add("9");
            }
        });
        // Worked case: 5 + 3 then + again. The field "3" follows an operand token, so operands
        // becomes [5, 3]; lastOperator "+" gives 8, the field shows "8" and operands becomes [8].
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty field skips both recording the operand and the expression update; the
                // calculation below can still run on operands already stored.
                if (!inputField.getText().toString().equals("")) {
                    if (isLastTokenOperand()) {
                        // The field text is parsed as a localized number, so grouped text such as
                        // the comma-containing initial value can become a double.
                        operands.add(AppUtils.parseLocalizedNumber(inputField.getText().toString().trim()).doubleValue());
                        expressionView.setText(expressionView.getText().toString() + inputField.getText().toString() + " + ");
                    } else {
                        // Operator pressed twice: the expression ends in "<op> ", so the character
                        // at length minus 2 is the operator. For example, "5 + " becomes "5 - "
                        // when swapped.
                        try {
                            expressionBuilder = new StringBuilder(expressionView.getText().toString());
                            expressionBuilder.setCharAt((expressionView.length() - 2), '+');
                            expressionView.setText(expressionBuilder);
                        } catch (StringIndexOutOfBoundsException e) {
                            expressionView.setText(inputField.getText().toString() + " + ");
                        }
                    }
                }

                // Both checks are needed: two stored operands, and a last token that is an
                // operand, so pressing the same operator twice does not compute again.
                if (operands.size() > 1 && isLastTokenOperand()) {

                    switch (lastOperator) {
                        case "+":
                            result = operands.get(0) + operands.get(1);
                            break;
                        case "-":
                            result = operands.get(0) - operands.get(1);
                            break;
                        case "*":
                            result = operands.get(0) * operands.get(1);
                            break;
                        case "/":
                            // Dividing by zero resets everything to the state a long press on
                            // clear gives, then returns, so the token and operator of this press
                            // are not recorded.
                            if (operands.get(1) != 0) {
                                result = operands.get(0) / operands.get(1);
                            } else {
                                Toast.makeText(getActivity(), "Can not divide by 0", Toast.LENGTH_SHORT).show();
                                expressionView.setText("");
                                inputField.setText("");
                                historyList.clear();
                                operands.clear();

                                lastOperator = "";
                                operatorState = "";
                                tokens.clear();
                                return;
                            }
                            break;
                        default:
                            // No pending operator, so the newly entered operand stands as the result.
                            result = operands.get(1);
                            break;
                    }

                    // Whole results are shown without a fraction part: 8.0 shows "8", while 2.5
                    // shows "2.5". Others are rounded to the two decimals the field takes, so
                    // 10 / 3 shows "3.33".
                    if (result % 1 == 0) {
                        inputField.setText(new DecimalFormat("#").format(result));
                    } else {
                        inputField.setText(String.valueOf(Math.round(result * 100) / 100d));
                    }
                    // The result becomes the left operand of the next operation.
                    operands.clear();
                    operands.add(result);
                }

                tokens.add("+");
                lastOperator = "+";
                operatorState = "+";
            }
        });
        // Same flow as add, except that the calculation block is entered on operand count alone,
        // and the operand check moves inside it.
        subtractButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!inputField.getText().toString().equals("")) {
                    if (isLastTokenOperand()) {
                        operands.add(AppUtils.parseLocalizedNumber(inputField.getText().toString().trim()).doubleValue());
                        expressionView.setText(expressionView.getText().toString() + inputField.getText().toString() + " - ");
                    } else {
                        try {
                            expressionBuilder = new StringBuilder(expressionView.getText().toString());
                            expressionBuilder.setCharAt((expressionView.length() - 2), '-');
                            expressionView.setText(expressionBuilder);
                        } catch (StringIndexOutOfBoundsException e) {
                            expressionView.setText(inputField.getText().toString() + " - ");
                        }
                    }
                }

                // If the last token is an operator, the switch is skipped and result keeps its
                // previous value, which is then written back as the only operand.
                if (operands.size() > 1) {

                    if (isLastTokenOperand()) {
                        switch (lastOperator) {
                            case "+":
                                result = operands.get(0) + operands.get(1);
                                break;
                            case "-":
                                result = operands.get(0) - operands.get(1);
                                break;
                            case "*":
                                result = operands.get(0) * operands.get(1);
                                break;
                            case "/":
                                if (operands.get(1) != 0) {
                                    result = operands.get(0) / operands.get(1);
                                } else {
                                    Toast.makeText(getActivity(), "Can not divide by 0", Toast.LENGTH_SHORT).show();
                                    expressionView.setText("");
                                    inputField.setText("");
                                    historyList.clear();
                                    operands.clear();

                                    lastOperator = "";
                                    operatorState = "";
                                    tokens.clear();
                                    return;
                                }
                                break;
                            default:
                                // Reached when equals cleared lastOperator. For example, after 5 +
                                // 3 = the field shows "8" and operands is [8]; typing 2 appends to
                                // give "82", and pressing - adds 82, so the result is 82.
                                result = operands.get(1);
                                break;
                        }
                    }

                    // The null check keeps the display from unboxing a null result when no
                    // calculation has happened yet.
                    if (result != null) {
                        if (result % 1 == 0) {
                            inputField.setText(new DecimalFormat("#").format(result));
                        } else {
                            inputField.setText(String.valueOf(Math.round(result * 100) / 100d));
                        }

                    }
                    operands.clear();
                    operands.add(result);
                }
                tokens.add("-");
                lastOperator = "-";
                operatorState = "+";
            }
        });


        // Same flow as add. No precedence applies: 2 + 3 * 4 = first turns 2 + 3 into 5 when * is
        // pressed, then equals gives 5 * 4 = 20.
        multiplyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!inputField.getText().toString().equals("")) {
                    if (isLastTokenOperand()) {
                        operands.add(AppUtils.parseLocalizedNumber(inputField.getText().toString().trim()).doubleValue());
                        expressionView.setText(expressionView.getText().toString() + inputField.getText().toString() + " * ");
                    } else {
                        try {
                            expressionBuilder = new StringBuilder(expressionView.getText().toString());
                            expressionBuilder.setCharAt((expressionView.length() - 2), '*');
                            expressionView.setText(expressionBuilder);
                        } catch (StringIndexOutOfBoundsException e) {
                            expressionView.setText(inputField.getText().toString() + " * ");
                        }
                    }
                }

                if (operands.size() > 1 && isLastTokenOperand()) {

                    switch (lastOperator) {
                        case "+":
                            result = operands.get(0) + operands.get(1);
                            break;
                        case "-":
                            result = operands.get(0) - operands.get(1);
                            break;
                        case "*":
                            result = operands.get(0) * operands.get(1);
                            break;
                        case "/":
                            if (operands.get(1) != 0) {
                                result = operands.get(0) / operands.get(1);
                            } else {
                                Toast.makeText(getActivity(), "Can not divide by 0", Toast.LENGTH_SHORT).show();
                                expressionView.setText("");
                                inputField.setText("");
                                historyList.clear();
                                operands.clear();

                                lastOperator = "";
                                operatorState = "";
                                tokens.clear();
                                return;
                            }
                            break;
                        default:
                            result = operands.get(1);
                            break;
                    }
                    // A null result leaves operands and the display untouched and only writes a
                    // debug log line.
                    if (result != null) {
                        if (result % 1 == 0) {
                            inputField.setText(new DecimalFormat("#").format(result));
                        } else {
                            inputField.setText(String.valueOf(Math.round(result * 100) / 100d));
                        }
                        operands.clear();
                        operands.add(result);
                    } else {
                        Log.d("ERROR", "Some thing wrong");
                    }
                }
                tokens.add("*");
                lastOperator = "*";
                operatorState = "*";
            }
        });


        // Same flow as add, with "/" as the pending operator stored for the next press.
        divideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!inputField.getText().toString().equals("")) {
                    if (isLastTokenOperand()) {
                        operands.add(AppUtils.parseLocalizedNumber(inputField.getText().toString().trim()).doubleValue());
                        expressionView.setText(expressionView.getText().toString() + inputField.getText().toString() + " / ");
                    } else {
                        try {
                            expressionBuilder = new StringBuilder(expressionView.getText().toString());
                            expressionBuilder.setCharAt((expressionView.length() - 2), '/');
                            expressionView.setText(expressionBuilder);
                        } catch (StringIndexOutOfBoundsException e) {
                            expressionView.setText(inputField.getText().toString() + " / ");
                        }
                    }
                }

                if (operands.size() > 1 && isLastTokenOperand()) {
                    switch (lastOperator) {
                        case "+":
                            result = operands.get(0) + operands.get(1);
                            break;
                        case "-":
                            result = operands.get(0) - operands.get(1);
                            break;
                        case "*":
                            result = operands.get(0) * operands.get(1);
                            break;
                        case "/":
                            if (operands.get(1) != 0) {
                                result = operands.get(0) / operands.get(1);
                            } else {
                                Toast.makeText(getActivity(), "Can not divide by 0", Toast.LENGTH_SHORT).show();
                                expressionView.setText("");
                                inputField.setText("");
                                historyList.clear();
                                operands.clear();

                                lastOperator = "";
                                operatorState = "";
                                tokens.clear();
                                return;
                            }
                            break;
                        default:
                            result = operands.get(1);
                            break;
                    }


                    // Unlike subtract and multiply there is no null check here; result is always
                    // set above, because every branch either assigns it or returns.
                    if (result % 1 == 0) {
                        inputField.setText(new DecimalFormat("#").format(result));
                    } else {
                        inputField.setText(String.valueOf(Math.round(result * 100) / 100d));
                    }
                    operands.clear();
                    operands.add(result);
                }
                tokens.add("/");
                lastOperator = "/";
                operatorState = "/";
            }
        });
        // Equals computes the pending operation but stores no token, then clears the expression
        // line and both operator fields. The result stays in the field and as the only operand, so
        // new digits append to it.
        equalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An operand is recorded only while an operator is pending, so pressing equals
                // with no operation changes no operands.
                if (!inputField.getText().toString().equals("") && !lastOperator.equals("")) {
                    if (isLastTokenOperand()) {
                        operands.add(AppUtils.parseLocalizedNumber(inputField.getText().toString().trim()));
                    }
                }

                // With lastOperator one of the four symbols the default branch does nothing, and
                // result keeps whatever the cases set.
                if (operands.size() > 1 && !lastOperator.equals("")) {
                    switch (lastOperator) {
                        case "+":
                            result = operands.get(0) + operands.get(1);
                            break;
                        case "-":
                            result = operands.get(0) - operands.get(1);
                            break;
                        case "*":
                            result = operands.get(0) * operands.get(1);
                            break;
                        case "/":
                            if (operands.get(1) != 0) {
                                result = operands.get(0) / operands.get(1);
                            } else {
                                Toast.makeText(getActivity(), "Can not divide by 0", Toast.LENGTH_SHORT).show();
                                expressionView.setText("");
                                inputField.setText("");
                                historyList.clear();
                                operands.clear();

                                lastOperator = "";
                                operatorState = "";
                                tokens.clear();
                                return;
                            }
                            break;
                        default:
                            break;
                    }

                    if (result != null) {
                        if (result % 1 == 0) {
                            inputField.setText(new DecimalFormat("#").format(result));
                        } else {
                            inputField.setText(String.valueOf(Math.round(result * 100) / 100d));
                        }
                    }
                    // Even when the result is null the list is refilled with it, so the next
                    // calculation starts from that single entry.
                    operands.clear();
                    operands.add(result);
                }
                // Runs on every equals press, even when nothing was computed, so the expression
                // line is always emptied.
                expressionView.setText("");
                lastOperator = "";
                operatorState = "";
            }
        });

        /**
         * Remove Last digit on click
         */

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletes one character from the field only; tokens and operands are left as they
                // were, so a partly deleted number is parsed as shown when the next operator is
                // pressed.
                if (inputField.getText().toString().length() != 0) {
                    inputField.setText(removeLastChar(inputField.getText().toString()));
                }
            }
        });


        /**
         * Remove complete String on touch and hold
         */
        clearButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Full reset, the same as the divide-by-zero path: both text views, all three
                // lists and both operator fields.
                expressionView.setText("");
                inputField.setText("");
                historyList.clear();
                operands.clear();

                lastOperator = "";
                operatorState = "";
                tokens.clear();
                // Returning true consumes the long press, so the single-character delete bound to
                // the click does not also run.
                return true;
            }
        });

        decimalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A dot right after an operator starts a new number, the same way a digit does.
                if (operatorState != "") {
                    inputField.setText("");
                    operatorState = "";
                }
                // Only one decimal point is allowed in the field; an extra press is ignored. No
                // token is logged for the dot.
                if (!inputField.getText().toString().contains(".")) {
                    inputField.setText(inputField.getText().toString() + ".");
                }

            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A non-zero presetValue overrides the field text; at its default of 0 the field
                // text is sent as typed, e.g. "3.33" or "8".
                if (presetValue != 0) {
                    callback.onMessage(String.valueOf(presetValue));
                } else {
                    if (callback != null) {
                        callback.onMessage(inputField.getText().toString());
                    }
                }
                // The dialog is dismissed whether or not a callback was present to receive the
                // value.
                getDialog().dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes without calling the callback, so the caller's value stays as it was.
                getDialog().dismiss();
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without attaching; the fragment attaches the returned view itself.
        rootView = inflater.inflate(R.layout.dialog_calculator, container, false);

        // The title bar must be removed here, before the dialog's content is shown, or
        // requestFeature throws.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // Setup order matters: the preferences and arguments must exist before showInitialValue
        // reads them, and the views must be bound before anything writes to them or attaches
        // listeners.
        currencyHelper = new AppPreferences(getActivity());
        readArguments();
        bindViews(rootView);
        showInitialValue();
        setupListeners();

        // The filter is installed after the initial value has already been written into the field.
        inputField.setFilters(new InputFilter[]{new DecimalInputFilter(2, 9, true, "")});

        // Logs an analytics event each time the dialog's view is created.
        FirebaseAnalytics.getInstance(getActivity()).logEvent("calculator_open", new Bundle());
        return rootView;
    }

    /**
     * No-argument constructor used when the framework recreates the fragment; callback stays null
     * on this path.
     */
    public CalculatorDialogFragment() {
    }

}
