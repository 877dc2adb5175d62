/*
 * Shows a chat-style list above a text box and a send button that appears only while the box holds
 * visible characters. Typed messages and ten seeded lines go into one MessageViewAdapter built on
 * an empty list. After each addition the RecyclerView scrolls to the last item so the newest
 * message stays in view.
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

class MsgReceivedFragment : Fragment(), View.OnClickListener {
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
        val view = inflater.inflate(R.layout.fragment_msg_received, container, false)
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
                // Compares the raw text with "", not the trimmed text. A whitespace-only entry
                // cannot get here because the watcher has already disabled and hidden the button.
                if (msg != "") {
                    // Typed messages are built with true as the second argument and added at the
                    // end, so itemCount - 1 is the new message's index.
                    messageViewAdapter.add(MessageV(msg, true, isImage = false))
                    recyclerView.scrollToPosition(messageViewAdapter.itemCount - 1)
                    // Clearing the box fires onTextChanged with empty text, which disables and
                    // hides the button again.
                    editText.setText("")
                }

            }

        })
        // Seeds ten lines. Odd i (1, 3, …, 9) gives "hi" with true, and even i gives "how r u"
        // with false. The list therefore starts with "hi", and the last item, at position 9, is
        // "how r u".
        for (i in 1..10) {
            val message: MessageV = if (i % 2 != 0) {
                MessageV("hi", true, false)

            } else {
                MessageV("how r u", false, false)
            }
            messageViewAdapter.add(message)
        }
        recyclerView.scrollToPosition(messageViewAdapter.itemCount - 1)

        return view
    }

    override fun onClick(v: View?) {
    }
}
