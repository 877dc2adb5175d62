/*
 * Same chat layout and behaviour as the received tab: a trimmed-text watcher shows or hides the
 * send button, and the button appends the typed text to a MessageViewAdapter and scrolls to it.
 * Only the seeded messages differ, because their parity is the reverse of the received tab's.
 */
package com.elrotor.vocmatrimony.View.Fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.elrotor.vocmatrimony.R
import com.elrotor.vocmatrimony.View.Adapter.MessageViewAdapter
import com.elrotor.vocmatrimony.model.MessageV

class MsgSentFragment : Fragment() {
    private lateinit var recyclerView: RecyclerView
    private lateinit var floatingActionButton: FloatingActionButton
    private lateinit var editText: EditText
    private lateinit var messageViewAdapter: MessageViewAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_msg_sent, container, false)
        recyclerView = view.findViewById(R.id.recyclerView)
        editText = view.findViewById(R.id.edit_message)
        floatingActionButton = view.findViewById(R.id.button_send)
        val imageView: ImageView = view.findViewById(R.id.iv_image)
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                var str = s.toString()

                // Show the send button only when the text has non-whitespace content
                val text = str.trim { it <= ' ' }
                if (text.isEmpty()) {
                    floatingActionButton.isEnabled = false
                    floatingActionButton.hide()
                } else {
                    floatingActionButton.isEnabled = true
                    floatingActionButton.show()
                }
            }

            override fun afterTextChanged(s: Editable) {

            }

        })
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        messageViewAdapter = MessageViewAdapter(requireContext(), java.util.ArrayList())
        recyclerView.adapter = messageViewAdapter
        floatingActionButton.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {
                val msg = editText.text.toString()
                // The check uses the untrimmed text, but whitespace-only input never reaches it
                // because the watcher has already hidden the button.
                if (msg != "") {
                    messageViewAdapter.add(MessageV(msg, true, isImage = false))
                    // The message was just appended, so itemCount - 1 is its index and scrolling
                    // there brings it into view.
                    recyclerView.scrollToPosition(messageViewAdapter.itemCount - 1)
                    // Setting empty text runs the watcher again, which hides the button until the
                    // user types more.
                    editText.setText("")
                }

            }

        })
        // Seeds ten lines with the parity flipped: even i (2, 4, …, 10) gives "hi" with true, and
        // odd i gives "how r u" with false. The list starts with "how r u", and position 9 holds
        // "hi".
        for (i in 1..10) {
            var message: MessageV
            if (i % 2 == 0) {
                message = MessageV("hi", true, false)

            } else {
                message = MessageV("how r u", false, false)
            }

            messageViewAdapter.add(message)
        }
        recyclerView.scrollToPosition(messageViewAdapter.itemCount - 1)

        return view
    }

}
